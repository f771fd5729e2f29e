/*
 * Runs one of three file jobs on a coroutine and returns the result from invokeSuspend without
 * suspending. invoke asks create for a copy with the same activity and argument, then runs
 * invokeSuspend on that copy with Unit. The kind switch in invokeSuspend picks the job. receiver
 * must be a CountActivity for kind 0 and a MainActivity otherwise, and argument must be a File or
 * a Uri to match, or the casts fail. Every exception, checked ones included, leaves through
 * rethrowChecked unchanged.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import com.lannono.pcount.ui.CountActivity;
import com.lannono.pcount.ui.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body for several tasks, chosen by {@code kind}: 0 saves a box proof photo,
 * 2 copies a picked image into the cache,
 * any other value saves a square selfie.
 */
public final class ImageSaveTask extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The activity the job runs against; create passes it on unchanged to each copy.
     */
    public Object receiver;
    public final int kind;
    /**
     * The job's input: a File for kinds 0 and 3, a Uri for kind 2.
     */
    public final Object argument;

    public ImageSaveTask(
            BaseActivity activity,
            Comparable argument,
            Continuation continuation,
            int kind) {
        // Arity 2 matches Function2's two parameters, the scope and the completion continuation.
        super(2, continuation);
        this.kind = kind;
        this.receiver = activity;
        this.argument = argument;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        int kind = this.kind;
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        Continuation continuation = (Continuation) completion;
        // Every call runs a fresh copy made by create.
        switch (kind) {
            case 0:
                return ((ImageSaveTask) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 2:
                return ((ImageSaveTask) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((ImageSaveTask) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        switch (kind) {
            case 0:
                return new ImageSaveTask((CountActivity) receiver, (File) argument, continuation, 0);
            case 2:
                return new ImageSaveTask((MainActivity) receiver, (Uri) argument, continuation, 2);
            default:
                return new ImageSaveTask((MainActivity) receiver, (File) argument, continuation, 3);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            int kind = this.kind;
            Object argument = this.argument;
            switch (kind) {
                case 0: {
                    // Rethrows if result holds a failure; the Unit passed by invoke lets the job
                    // continue.
                    ResultKt.throwOnFailure(result);
                    CountActivity activity = (CountActivity) receiver;
                    BoxDraft draft = activity.draft;
                    // A draft that was never set surfaces as an uninitialized-property error; the
                    // call throws, so the throw null after it is not reached.
                    if (draft == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("draft");
                        throw null;
                    }
                    // The draft's requestKey names a per-box folder, giving
                    // files/box_photos/<key>/proof_<millis>.jpg.
                    String boxId = draft.requestKey;
                    File sourceFile = (File) argument;
                    Intrinsics.checkNotNullParameter(sourceFile, "sourceFile");
                    // Decodes with 1280 as the size argument; a null bitmap is reported as an
                    // IllegalStateException.
                    Bitmap decodeSampledBitmap = BitmapLoader.decodeSampledBitmap(sourceFile, 1280);
                    if (decodeSampledBitmap == null) {
                        throw new IllegalStateException("Could not decode box proof photo.");
                    }
                    File outputDirectory = new File(activity.getFilesDir(), "box_photos/".concat(boxId));
                    // The mkdirs result is not checked; if the folder cannot be made, the
                    // FileOutputStream below fails instead.
                    outputDirectory.mkdirs();
                    File file3 = new File(outputDirectory, "proof_" + System.currentTimeMillis() + ".jpg");
                    FileOutputStream out = new FileOutputStream(file3);
                    // On a compress failure the stream is handed to IoUtils.closeSafely with that
                    // error and the error is rethrown; on success the plain close below runs.
                    try {
                        decodeSampledBitmap.compress(Bitmap.CompressFormat.JPEG, 82, out);
                    } catch (Throwable compressError) {
                        try {
                            throw compressError;
                        } finally {
                            IoUtils.closeSafely(out, compressError);
                        }
                    }
                    out.close();
                    // The bitmap is released only after its JPEG has been written.
                    decodeSampledBitmap.recycle();
                    String absolutePath = file3.getAbsolutePath();
                    Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
                    // Kind 0 returns the saved file's absolute path as a String.
                    return absolutePath;
                }
                case 2: {
                    ResultKt.throwOnFailure(result);
                    Context context = (MainActivity) receiver;
                    Uri uri = (Uri) argument;
                    Intrinsics.checkNotNullParameter(context, "context");
                    Intrinsics.checkNotNullParameter(uri, "uri");
                    // Picked images go to the cache as camera_captures/pick_<millis>.jpg; the
                    // bytes are copied as they are, without decoding, whatever the source format.
                    File file = new File(context.getCacheDir(), "camera_captures");
                    file.mkdirs();
                    File out2 = new File(file, "pick_" + System.currentTimeMillis() + ".jpg");
                    // openInputStream can return null when the provider gives no stream; that case
                    // becomes an IllegalStateException.
                    InputStream input = context.getContentResolver().openInputStream(uri);
                    if (input == null) {
                        throw new IllegalStateException("Unable to read selected image.");
                    } else {
                        try {
                            FileOutputStream out3 = new FileOutputStream(out2);
                            try {
                                // Copies in 8192-byte chunks until read returns -1 at the end of
                                // the stream.
                                byte[] bytes = new byte[8192];
                                int count = input.read(bytes);
                                while (count >= 0) {
                                    out3.write(bytes, 0, count);
                                    count = input.read(bytes);
                                }
                            } catch (Throwable copyError) {
                                try {
                                    throw copyError;
                                } finally {
                                    IoUtils.closeSafely(out3, copyError);
                                }
                            }
                            out3.close();
                        } catch (Throwable streamError) {
                            try {
                                throw streamError;
                            } finally {
                                IoUtils.closeSafely(input, streamError);
                            }
                        }
                        input.close();
                        // Kind 2 returns the File object itself, unlike kind 0, which returns a
                        // path string.
                        return out2;
                    }
                }
                default: {
                    ResultKt.throwOnFailure(result);
                    Context context2 = (MainActivity) receiver;
                    File sourceFile = (File) argument;
                    Intrinsics.checkNotNullParameter(sourceFile, "sourceFile");
                    // Selfies decode with 1024 as the size argument.
                    Bitmap decoded = BitmapLoader.decodeSampledBitmap(sourceFile, 1024);
                    if (decoded == null) {
                        throw new IllegalStateException("Could not decode selfie photo.");
                    } else {
                        // Centre-crops to a square: a 1024x768 bitmap gives side 768, x offset
                        // (1024-768)/2 = 128 and y offset 0.
                        int side = Math.min(decoded.getWidth(), decoded.getHeight());
                        Bitmap cropped = Bitmap.createBitmap(decoded, (decoded.getWidth() - side) / 2, (decoded.getHeight() - side) / 2, side, side);
                        Intrinsics.checkNotNullExpressionValue(cropped, "createBitmap(...)");
                        // The square is resized to exactly 512x512 with filtering.
                        Bitmap scaled = Bitmap.createScaledBitmap(cropped, 512, 512, true);
                        Intrinsics.checkNotNullExpressionValue(scaled, "createScaledBitmap(...)");
                        // createBitmap may return decoded itself for a square source, and
                        // createScaledBitmap its source when that is already 512x512; these checks
                        // keep one bitmap from being recycled twice, and scaled from being recycled.
                        if (cropped != decoded && cropped != scaled) {
                            cropped.recycle();
                        }
                        if (decoded != scaled) {
                            decoded.recycle();
                        }
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // Starts at quality 85, and the loop below tries 75, 65, 55 and 45 in
                        // turn. It stops at 45 even if the data is still over 500,000 bytes.
                        int quality = 85;
                        scaled.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                        // Lower the JPEG quality step by step until the image fits the size limit.
                        while (stream.size() > 500_000 && quality > 45) {
                            stream.reset();
                            quality -= 10;
                            scaled.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                        }
                        // scaled is freed once its JPEG bytes are in memory; the same jpeg array
                        // feeds both the file and the data URI.
                        scaled.recycle();
                        byte[] jpeg = stream.toByteArray();
                        File profileDir = new File(context2.getFilesDir(), "profile");
                        profileDir.mkdirs();
                        File selfieFile = new File(profileDir, "selfie_" + System.currentTimeMillis() + ".jpg");
                        // The write failure path mirrors the compress path: the stream is closed
                        // with the error and the error is rethrown.
                        FileOutputStream fos = new FileOutputStream(selfieFile);
                        try {
                            fos.write(jpeg);
                        } catch (Throwable writeError) {
                            try {
                                throw writeError;
                            } finally {
                                IoUtils.closeSafely(fos, writeError);
                            }
                        }
                        fos.close();
                        // The data URI carries the Base64 text of exactly the bytes written to
                        // selfieFile.
                        String dataUri = Exceptions.concat("data:image/jpeg;base64,", Base64.encodeToString(jpeg, 2));
                        String absolutePath = selfieFile.getAbsolutePath();
                        // The default kind returns both the file path and the data URI together.
                        return new CapturedPhoto(absolutePath, dataUri);
                    }
                }
            }
        } catch (Throwable error) {
            // rethrowChecked throws error itself, so this outer throw is never reached; its
            // RuntimeException return type only lets the call sit after throw.
            throw rethrowChecked(error);
        }
    }

    /**
     * T is erased at run time, so the cast never fails and any Throwable, checked or not, is
     * thrown as it is, without wrapping and without a throws clause at the call site.
     */
    private static <T extends Throwable> RuntimeException rethrowChecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
