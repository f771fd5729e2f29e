package app.core;

import android.window.BackEvent;
import android.window.OnBackAnimationCallback;
import android.window.OnBackInvokedCallback;

import java.util.function.Consumer;

/**
 * Stands in for activity's OnBackPressedDispatcher.Api34Impl: a platform callback that also gets
 * back started, progressed and cancelled (API 34+).
 */
public final class Api34BackCallbacks {
    public static final Api34BackCallbacks INSTANCE = new Api34BackCallbacks();

    public OnBackInvokedCallback createCallback(Consumer<BackEvent> onBackStarted, Consumer<BackEvent> onBackProgressed,
            Runnable onBackInvoked, Runnable onBackCancelled) {
        return new OnBackAnimationCallback() {
            @Override
            public void onBackStarted(BackEvent backEvent) {
                onBackStarted.accept(backEvent);
            }

            @Override
            public void onBackProgressed(BackEvent backEvent) {
                onBackProgressed.accept(backEvent);
            }

            @Override
            public void onBackInvoked() {
                onBackInvoked.run();
            }

            @Override
            public void onBackCancelled() {
                onBackCancelled.run();
            }
        };
    }
}
