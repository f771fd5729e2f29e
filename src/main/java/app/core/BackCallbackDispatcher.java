/*
 * Routes a back press to the most recently added enabled BackCallback, or runs the fallback action
 * when none is enabled. On API 33 and above the constructor also builds a platform
 * OnBackInvokedCallback. On API 34 it gets start, progress, invoke and cancel handlers; on API 33,
 * an invoke handler only. updateEnabledState must be called after callbacks change their enabled
 * flag. It registers the platform callback while any callback is enabled and unregisters it when
 * none is. setRegistered does nothing until platformDispatcher is set.
 */
package app.core;

import android.os.Build;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.Iterator;
import java.util.ListIterator;

public final class BackCallbackDispatcher {
    public final Runnable fallbackAction;
    public final CallbackDeque callbacks;
    /**
     * Stays null below API 33, which makes setRegistered a no-op there.
     */
    public OnBackInvokedCallback platformCallback;
    public BackCallback pendingCallback;
    /**
     * While this is null, registration requests are ignored.
     */
    public OnBackInvokedDispatcher platformDispatcher;
    /**
     * Tracks whether platformCallback is currently registered, so setRegistered acts only on a
     * real transition.
     */
    public boolean registered;
    /**
     * Result of the previous updateEnabledState call, compared with the new result to detect a
     * flip.
     */
    public boolean hasEnabledCallbacks;

    public BackCallbackDispatcher(Runnable fallbackAction) {
        this.fallbackAction = fallbackAction;
        this.callbacks = new CallbackDeque();
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 33) {
            OnBackInvokedCallback callback;
            if (sdkInt >= 34) {
                BackEventHandler started = new BackEventHandler(this, 0);
                BackEventHandler progressed = new BackEventHandler(this, 1);
                BackActionHandler invoked = new BackActionHandler(this, 0);
                BackActionHandler cancelled = new BackActionHandler(this, 1);
                callback = Api34BackCallbacks.INSTANCE.createCallback(started, progressed, invoked, cancelled);
            } else {
                BackActionHandler invoked = new BackActionHandler(this, 2);
                callback = Api33BackCallbacks.INSTANCE.createCallback(invoked);
            }
            this.platformCallback = callback;
        }
    }

    public final void dispatchBack() {
        CallbackDeque callbacks = this.callbacks;
        // The iterator starts past the last element, so the search walks from the newest callback
        // to the oldest and stops at the first enabled one.
        ListIterator iterator = callbacks.listIterator(callbacks.count());
        Object found;
        do {
            if (!iterator.hasPrevious()) {
                found = null;
                break;
            }
            found = iterator.previous();
        } while (!((BackCallback) found).enabled);
        BackCallback callback = (BackCallback) found;
        // pendingCallback is cleared whether or not an enabled callback is found.
        this.pendingCallback = null;
        if (callback != null) {
            FragmentController owner = callback.fragmentManager;
            // The owning controller runs its pending actions first. If its own back callback is
            // then enabled, it pops its back stack immediately. Otherwise the press passes to that
            // controller's dispatcher, which repeats this search one level down.
            owner.executePendingActions(true);
            if (owner.backCallback.enabled) {
                owner.popBackStackImmediate();
                return;
            }
            owner.backDispatcher.dispatchBack();
            return;
        }
        // Reached only when no callback in the deque is enabled, an empty deque included.
        this.fallbackAction.run();
    }

    public final void setRegistered(boolean register) {
        OnBackInvokedDispatcher dispatcher = this.platformDispatcher;
        if (dispatcher != null) {
            OnBackInvokedCallback callback = this.platformCallback;
            if (callback != null) {
                Api33BackCallbacks impl = Api33BackCallbacks.INSTANCE;
                // Registering twice or unregistering a callback that was never registered is
                // prevented by checking registered first.
                if (register && !this.registered) {
                    impl.register(dispatcher, 0, callback);
                    this.registered = true;
                    return;
                }
                if (!register && this.registered) {
                    impl.unregister(dispatcher, callback);
                    this.registered = false;
                }
            }
        }
    }

    public final void updateEnabledState() {
        boolean hadEnabled = this.hasEnabledCallbacks;
        boolean enabled = false;
        CallbackDeque callbacks = this.callbacks;
        l1: {
            // enabled becomes true as soon as any callback in the deque is enabled. An empty deque
            // leaves it false.
            if (callbacks == null || !callbacks.isEmpty()) {
                Iterator iterator = callbacks.iterator();
                do {
                    if (!iterator.hasNext()) {
                        break l1;
                    }
                } while (!((BackCallback) iterator.next()).enabled);
                enabled = true;
            }
        }
        this.hasEnabledCallbacks = enabled;
        // Registration changes only when the overall state flips. For example, going from one
        // enabled callback to two causes no call.
        if (enabled != hadEnabled && Build.VERSION.SDK_INT >= 33) {
            setRegistered(enabled);
        }
    }
}
