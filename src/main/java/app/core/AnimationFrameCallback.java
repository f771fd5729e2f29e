/*
 * Advances every registered spring animation once per Choreographer frame. doFrame reaches the
 * shared FrameScheduler through the host's source. It skips animations whose delayed start time
 * has not passed. Each remaining spring is stepped by the elapsed milliseconds, clamped and
 * applied. Animations that settle or were asked to end are marked not running and their slot is
 * nulled. After the loop, null slots are compacted, and another frame callback is posted while any
 * animation remains.
 */
package app.core;

import android.os.SystemClock;
import android.view.Choreographer;

import java.util.ArrayList;

public final class AnimationFrameCallback implements Choreographer.FrameCallback {
   public final FrameCallbackProvider host;

   public AnimationFrameCallback(FrameCallbackProvider host) {
      this.host = host;
   }

   @Override
   public final void doFrame(long frameTimeNanos) {
      // The scheduler found through this cast owns the callback list and the delay map used for
      // the whole frame.
      FrameScheduler scheduler = (FrameScheduler)((FrameDispatcher)this.host.source).wrapped;
      long now = SystemClock.uptimeMillis();
      ArrayList callbacks = scheduler.callbacks;
      // Both now and frameTime read uptime: now drives elapsed-time stepping, and frameTime is
      // only compared with delayed start times.
      long frameTime = SystemClock.uptimeMillis();

      // size() is read on every pass, but finishing animations only null their slot, so indices
      // stay stable during this loop.
      for (int i = 0; i < callbacks.size(); ++i) {
         SpringMotion animation = (SpringMotion)callbacks.get(i);
         if (animation != null) {
            CompactMap map = scheduler.delayedStartTimes;
            Long lastBegin = (Long)map.get(animation);
            if (lastBegin != null) {
               // Start delay has not passed yet
               if (lastBegin >= frameTime) {
                  continue;
               }

               // Once the delay has passed, the entry is dropped, so later frames skip the delay
               // check for this animation.
               map.remove(animation);
            }

            long lastFrameTime = animation.lastFrameTime;
            // A zero lastFrameTime marks the first frame: it records the time and applies the
            // current value without stepping, so no stale delta is used.
            if (lastFrameTime == 0L) {
               animation.lastFrameTime = now;
               animation.applyValue(animation.value);
            } else {
               // For example, frames 16 ms apart give elapsedMillis 16, the step passed to the
               // spring.
               long elapsedMillis = now - lastFrameTime;
               animation.lastFrameTime = now;
               boolean finished;
               // An end request skips physics: the value jumps to the final position, taking any
               // pending target first, with zero velocity.
               if (animation.endRequested) {
                  float pending = animation.pendingPosition;
                  // Float.MAX_VALUE means no pending target; it is reset to that after the target
                  // is taken.
                  if (pending != Float.MAX_VALUE) {
                     animation.spring.finalPosition = (double)pending;
                     animation.pendingPosition = Float.MAX_VALUE;
                  }

                  animation.value = (float)animation.spring.finalPosition;
                  animation.velocity = 0.0F;
                  animation.endRequested = false;
                  finished = true;
               } else {
                  if (animation.pendingPosition != Float.MAX_VALUE) {
                     // Half the step toward the old target, half toward the pending one
                     Spring forceStart = animation.spring;
                     double position = (double)animation.value;
                     float lastVelocity = animation.velocity;
                     // Integer halving: 33 ms gives two 16 ms half steps, so an odd millisecond is
                     // dropped.
                     long halfDeltaT = elapsedMillis / 2L;
                     MotionState state = forceStart.update(position, lastVelocity, halfDeltaT);
                     Spring newForce = animation.spring;
                     newForce.finalPosition = (double)animation.pendingPosition;
                     animation.pendingPosition = Float.MAX_VALUE;
                     state = newForce.update(state.value, state.velocity, halfDeltaT);
                     animation.value = state.value;
                     animation.velocity = state.velocity;
                  } else {
                     MotionState newVelocity = animation.spring.update(animation.value, animation.velocity, elapsedMillis);
                     animation.value = newVelocity.value;
                     animation.velocity = newVelocity.velocity;
                  }

                  // Keeps the value inside the finite float range before it is compared with the
                  // thresholds.
                  animation.value = Math.max(animation.value, -3.4028235E38F);
                  animation.value = Math.min(animation.value, Float.MAX_VALUE);
                  float value = animation.value;
                  Spring spring = animation.spring;
                  // The animation settles only when both speed and distance to the target fall
                  // under their thresholds; it then snaps exactly to the target.
                  if (Math.abs(animation.velocity) < spring.velocityThreshold && Math.abs(value - (float)spring.finalPosition) < spring.valueThreshold) {
                     animation.value = (float)spring.finalPosition;
                     animation.velocity = 0.0F;
                     finished = true;
                  } else {
                     finished = false;
                  }
               }

               animation.value = Math.min(animation.value, Float.MAX_VALUE);
               animation.value = Math.max(animation.value, -3.4028235E38F);
               animation.applyValue(animation.value);
               if (finished) {
                  ArrayList listeners = animation.endListeners;
                  animation.running = false;
                  ThreadLocal threadInstance = FrameScheduler.threadInstance;
                  // The thread's scheduler is created lazily, so finishing works even if none
                  // exists yet on this thread.
                  if (threadInstance.get() == null) {
                     threadInstance.set(new FrameScheduler());
                  }

                  FrameScheduler current = (FrameScheduler)threadInstance.get();
                  current.delayedStartTimes.remove(animation);
                  ArrayList currentCallbacks = current.callbacks;
                  // The slot is nulled rather than removed, and listDirty is set, so the list
                  // being iterated is not shifted; compaction happens after the loop.
                  int index = currentCallbacks.indexOf(animation);
                  if (index >= 0) {
                     currentCallbacks.set(index, null);
                     current.listDirty = true;
                  }

                  // Resetting lastFrameTime to zero sends a restarted animation through the
                  // first-frame path again.
                  animation.lastFrameTime = 0L;
                  animation.startValueSet = false;

                  // End listeners are not supported: any registered one fails here
                  for (int j = 0; j < listeners.size(); ++j) {
                     if (listeners.get(j) != null) {
                        listeners.get(j).getClass();
                        throw new ClassCastException();
                     }
                  }

                  // Walking backwards keeps indices valid while null listeners are removed.
                  for (int j = listeners.size() - 1; j >= 0; --j) {
                     if (listeners.get(j) == null) {
                        listeners.remove(j);
                     }
                  }
               }
            }
         }
      }

      // Compaction runs once per frame, from the end, only when some slot was nulled.
      if (scheduler.listDirty) {
         for (int i = callbacks.size() - 1; i >= 0; --i) {
            if (callbacks.get(i) == null) {
               callbacks.remove(i);
            }
         }

         scheduler.listDirty = false;
      }

      // No callback is posted once the list is empty, so frames stop until something is scheduled
      // again; the provider is built lazily from frameSource.
      if (callbacks.size() > 0) {
         if (scheduler.provider == null) {
            scheduler.provider = new FrameCallbackProvider(scheduler.frameSource);
         }

         FrameCallbackProvider scanFeedback = scheduler.provider;
         ((Choreographer)scanFeedback.choreographer).postFrameCallback((AnimationFrameCallback)scanFeedback.frameCallback);
      }

   }
}
