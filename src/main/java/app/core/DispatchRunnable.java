package app.core;

import android.graphics.Typeface;
import android.widget.TextView;

import androidx.camera.camera2.internal.Camera2CameraControlImpl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraX;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.MetadataImageReader;
import androidx.camera.core.Preview;
import androidx.camera.core.SafeCloseImageReaderProxy;
import androidx.camera.core.SurfaceOutput;
import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.impl.CameraCaptureCallback;
import androidx.camera.core.impl.CameraInternal;
import androidx.camera.core.impl.CameraRepository;
import androidx.camera.core.impl.ConstantObservable;
import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.ImageReaderProxy;
import androidx.camera.core.impl.LiveDataObservable;
import androidx.camera.core.impl.Observable;
import androidx.camera.core.processing.DefaultSurfaceProcessor;
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor;
import androidx.camera.video.Recorder;
import androidx.camera.video.VideoOutput;
import androidx.camera.video.internal.BufferProvider;
import androidx.camera.video.internal.audio.AudioSource;
import androidx.camera.video.internal.encoder.EncoderImpl;
import androidx.camera.view.CameraController;

import com.lannono.pcount.ui.CountActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * One Runnable class serves many deferred calls. The opcode picks the action and fixes the types
 * that target and argument must have; a mismatch fails with ClassCastException when run.
 */
public final class DispatchRunnable implements Runnable {
   public final int opcode;
   public final Object target;
   public final Object argument;

   public DispatchRunnable(Object target, int opcode, Object argument) {
      this.opcode = opcode;
      this.target = target;
      this.argument = argument;
   }

   @Override
   public final void run() {
      // Any opcode not listed falls through to the default typeface delivery.
      switch (opcode) {
         case 0:
        	SerialRunner runner = (SerialRunner)target;
            Runnable task = (Runnable)argument;
            // getClass() serves as a null check: a null runner throws before the task runs.
            runner.getClass();

            try {
               task.run();
            } finally {
               runner.runNext();
            }

            return;
         case 1:
            AudioSource.d((AudioSource)target, (BufferProvider)argument);
            return;
         case 2:
            AudioSource.c((AudioSource.AudioSourceCallback)target, (Throwable)argument);
            return;
         case 3:
            AudioSource.f((AudioSource)target, (FutureCompleter)argument);
            return;
         case 4:
            AudioSource.i((AudioSource)target, (AudioSource.AudioSourceCallback)argument);
            return;
         case 5:
            Camera2CameraControlImpl.c((Camera2CameraControlImpl)target, (FutureCompleter)argument);
            return;
         case 6:
            Camera2CameraControlImpl.e((Camera2CameraControlImpl)target, (CameraCaptureCallback)argument);
            return;
         case 7:
        	BarcodeCameraController controller = (BarcodeCameraController)target;
            String barcode = (String)argument;
            controller.onBarcodeFound.invoke(barcode);
            return;
         case 8:
            CameraController.d((CameraController)target, (CameraSelector)argument);
            return;
         case 9:
            CameraRepository.a((CameraRepository)target, (CameraInternal)argument);
            return;
         case 10:
            // Here the argument is passed first and the target second.
            CameraX.b((FutureCompleter)argument, (CameraX)target);
            return;
         case 11:
        	 TaskRegistry registry = (TaskRegistry)target;
             UUID uuid = (UUID)argument;
             // The registry is looked up by the UUID's string form.
             String id = uuid.toString();
             TaskOps.forId(registry, id);
             return;
         case 12:
            ConstantObservable.a((ConstantObservable)target, (Observable.Observer)argument);
            return;
         case 13:
        	 List<ValueListener> valueListeners = (List)target;
             ValueHolder holder = (ValueHolder)argument;

             // Listeners are called in list order. A listener that throws stops the rest.
             for (ValueListener valueListener : valueListeners) {
                valueListener.onValue(holder.value);
             }

            return;
        case 14:
            CountActivity activity = (CountActivity) target;
            String code = (String) argument;
            TextView input = activity.manualBarcodeInput;
            // The input view must be bound before this runs; otherwise an uninitialized-property
            // error is thrown and the code is never handled.
            if (input == null) {
                Intrinsics.throwUninitializedProperty("manualBarcodeInput");
                throw null;
            }
            // The field is cleared before the code is handled.
            input.setText("");
            activity.handleBarcodeInput(code);
            return;
         case 15:
            DefaultSurfaceProcessor.l((DefaultSurfaceProcessor)target, (SurfaceRequest)argument);
            return;
         case 16:
            DefaultSurfaceProcessor.g((DefaultSurfaceProcessor)target, (SurfaceOutput)argument);
            return;
         case 17:
        	 DeferrableSurface surface = (DeferrableSurface)target;
             String surfaceName = (String)argument;
             // The name is passed first and the surface second.
             DeferrableSurface.c(surfaceName, surface);
            return;
         case 18:
            DualSurfaceProcessor.g((DualSurfaceProcessor)target, (SurfaceRequest)argument);
            return;
         case 19:
            DualSurfaceProcessor.f((DualSurfaceProcessor)target, (SurfaceOutput)argument);
            return;
         case 20:
            EncoderImpl.m((EncoderImpl)target, (FutureCompleter)argument);
            return;
         case 21:
            ImageAnalysis.b((SafeCloseImageReaderProxy)target, (SafeCloseImageReaderProxy)argument);
            return;
         case 22:
            LiveDataObservable.c((LiveDataObservable)target, (FutureCompleter)argument);
            return;
         case 23:
            MetadataImageReader.a((MetadataImageReader)target, (ImageReaderProxy.OnImageAvailableListener)argument);
            return;
         case 24:
            Preview.c((Preview.SurfaceProvider)target, (SurfaceRequest)argument);
            return;
         case 25:
            Preview.b((Preview)target, (CameraInternal)argument);
            return;
         case 26:
            ListenerGroup group = (ListenerGroup)target;
            ExecutionKey key = (ExecutionKey)argument;
            // Listeners are called while group.lock is held, each with the key and false. size is
            // read once, so entries added during the loop are not called on this pass.
            synchronized (group.lock) {
               ArrayList listeners = group.listeners;
               int size = listeners.size();
               int i = 0;
               while (i < size) {
                  Object listener = listeners.get(i);
                  i++;
                  ((ExecutionListener)listener).onExecuted(key, false);
               }
            }

            return;
         case 27:
            Executor executor = (Executor)target;
            // The runnable is passed first and the executor second.
            Recorder.c((Runnable)argument, executor);
            return;
         case 28:
        	Recorder recorder = (Recorder)target;
            VideoOutput.SourceState sourceState = (VideoOutput.SourceState)argument;
            Recorder.g(recorder, sourceState);
            return;
         default:
        	 TypefaceReceiver receiver = (TypefaceReceiver)target;
             Typeface typeface = (Typeface)argument;
             receiver.deliver(typeface);
      }
   }
}
