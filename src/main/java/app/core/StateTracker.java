/*
 * Forwards lifecycle events to an observer, exposing the lower of the old and target states while
 * the observer runs and the target state afterwards.
 */
package app.core;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class StateTracker {
   public Lifecycle.State currentState;
   public LifecycleEventObserver dispatcher;

   public final void handleEvent(LifecycleOwner owner, Lifecycle.Event event) {
      Lifecycle.State target = event.getTargetState();
      Lifecycle.State current = this.currentState;
      // Dispatch at the lower of the two states, then settle on the target
      if (target.compareTo(current) < 0) {
         current = target;
      }

      // For example, ON_START from CREATED keeps CREATED during dispatch, then becomes STARTED.
      this.currentState = current;
      this.dispatcher.onStateChanged(owner, event);
      this.currentState = target;
   }
}
