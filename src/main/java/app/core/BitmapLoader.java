/*
 * Decodes an image file into a Bitmap whose longer side is at most maxPx. A bounds-only decode
 * reads the size, a power-of-two inSampleSize shrinks the real decode, and an exact scale trims
 * the rest. load and loadThumbnail both end in decodeSampledBitmap; they take maxPx first, while
 * it takes the file first.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Decodes photo files scaled down so that the longer side is about maxPx, without loading the
 * full-size image into memory first.
 */
public final class BitmapLoader {
    private BitmapLoader() {
    }

    /** The image at path, or null when the path is null or the file can't be decoded. */
    public static Bitmap load(int maxPx, String path) {
        if (path == null) return null;
        return decodeSampledBitmap(new File(path), maxPx);
    }

    /** A small preview of the image at path (for thumbnail strips), or null. */
    public static Bitmap loadThumbnail(int maxPx, String path) {
        return load(maxPx, path);
    }

    public static Bitmap decodeSampledBitmap(File file, int maxPx) {
        if (file == null || !file.isFile()) return null;
        String path = file.getAbsolutePath();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int width = bounds.outWidth;
        int height = bounds.outHeight;
        // Power-of-two subsampling first, while the longer side stays at least maxPx.
        int sample = 1;
        // When the header can't be read the size is not positive, so sample stays 1 and the full
        // decode below decides, returning null if it fails.
        if (width > 0 && height > 0) {
            // Example: 3000x2000 at maxPx 1000 gives sample 2, since 3000/4 is 750, below 1000. So
            // 1500x1000 is decoded, then scaled by 0.667 to 1000x667.
            while (Math.max(width, height) / (sample * 2) >= maxPx) {
                sample *= 2;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return null;
        // Then an exact scale so the longer side is maxPx.
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= maxPx) return bitmap;
        float scale = maxPx / (float) longest;
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
        // createScaledBitmap may hand back its source, so the source is recycled only when it
        // differs from the result.
        if (scaled != bitmap) bitmap.recycle();
        return scaled;
    }
}
