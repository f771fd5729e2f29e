/*
 * Packs a target, an argument and an opcode into one Runnable so that many small deferred actions
 * share one class. run() picks the action by opcode: running a serial task then advancing its
 * runner, passing a found barcode on, looking up a task by UUID string, notifying value or
 * execution listeners, clearing the manual barcode input before handling the code, or by default
 * delivering a typeface.
 */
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

import kotlin.jvm.internal.Intrinsics;

public final class DispatchRunnable implements Runnable {
   /**
    * Selects the branch in run(); target and argument must have the types that branch casts to, or
    * run() throws ClassCastException.
    */
   public final int opcode;
   public final Object target;
   public final Object argument;

   /**
    * Arguments come in the order target, opcode, argument, which differs from the field order.
    */
   public DispatchRunnable(Object target, int opcode, Object argument) {
      this.opcode = opcode;
      this.target = target;
      this.argument = argument;
   }

   @Override
   public final void run() {
      // Any opcode not listed falls through to the default typeface delivery.
      // Opcodes 1-6, 8-10, 12, 15-25, 27 and 28 were CameraX's own deferred calls (its internal
      // lambdas, which the real CameraX library runs itself); here they do nothing.
      switch (opcode) {
         case 0:
        	SerialRunner runner = (SerialRunner)target;
            Runnable task = (Runnable)argument;
            // getClass() dereferences the runner, so a null runner fails before the task runs.
            runner.getClass();

            // finally makes runNext() happen even when the task throws, so the serial queue keeps
            // moving.
            try {
               task.run();
            } finally {
               runner.runNext();
            }

            return;
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
            return;
         case 7:
        	BarcodeCameraController controller = (BarcodeCameraController)target;
            String barcode = (String)argument;
            controller.onBarcodeFound.handleResult(barcode);
            return;
         case 8:
         case 9:
         case 10:
            return;
         case 11:
        	 TaskRegistry registry = (TaskRegistry)target;
             UUID uuid = (UUID)argument;
             // The registry is queried by the UUID's string form.
             String id = uuid.toString();
             TaskOps.forId(registry, id);
             return;
         case 12:
            return;
         case 13:
        	 List<ValueListener> valueListeners = (List)target;
             ValueHolder holder = (ValueHolder)argument;

             // Listeners are called in list order, each receiving the holder's value.
             for (ValueListener valueListener : valueListeners) {
                valueListener.onValue(holder.value);
             }

            return;
        case 14:
            CountActivity activity = (CountActivity) target;
            String code = (String) argument;
            TextView input = activity.manualBarcodeInput;
            // The Kotlin helper throws when the view was never bound, so the input is only cleared
            // once it exists.
            if (input == null) {
                Intrinsics.throwUninitializedProperty("manualBarcodeInput");
                throw null;
            }
            // The field is cleared before the code is handled.
            input.setText("");
            activity.handleBarcodeInput(code);
            return;
         case 15:
         case 16:
         case 17:
         case 18:
         case 19:
         case 20:
         case 21:
         case 22:
         case 23:
         case 24:
         case 25:
            return;
         case 26:
            ListenerGroup group = (ListenerGroup)target;
            ExecutionKey key = (ExecutionKey)argument;
            // Listeners run while group.lock is held, so other code synchronizing on that lock
            // waits until every listener returns.
            synchronized (group.lock) {
               ArrayList listeners = group.listeners;
               int size = listeners.size();
               int i = 0;
               // size is read once before the loop; each listener is told the key with false.
               while (i < size) {
                  Object listener = listeners.get(i);
                  i++;
                  ((ExecutionListener)listener).onExecuted(key, false);
               }
            }

            return;
         case 27:
         case 28:
            return;
         default:
        	 // Any opcode without its own case needs a TypefaceReceiver target and a Typeface
        	 // argument.
        	 TypefaceReceiver receiver = (TypefaceReceiver)target;
             Typeface typeface = (Typeface)argument;
             receiver.deliver(typeface);
      }
   }
}
