package app.core;

public final class StateTracker {
   public LifecycleState currentState;
   public EventObserver dispatcher;

   public final void handleEvent(LifecycleSource owner, LifecycleEvent event) {
      LifecycleState target = event.targetState();
      LifecycleState current = this.currentState;
      // Dispatch at the lower of the two states, then settle on the target
      if (target.compareTo(current) < 0) {
         current = target;
      }

      this.currentState = current;
      // Moving to a lower state, the observer already sees the target; moving up, it still sees
      // the old state.
      this.dispatcher.onStateChanged(owner, event);
      this.currentState = target;
   }
}
