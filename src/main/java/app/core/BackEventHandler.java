package app.core;

import android.window.BackEvent;

import java.util.function.Consumer;

/**
 * Stands in for OnBackPressedDispatcher's back-started (kind 0) and back-progressed (kind 1)
 * handlers. This dispatcher has no predictive-back state, so it keeps only the latest event.
 */
public final class BackEventHandler implements Consumer<BackEvent> {
    public final BackCallbackDispatcher dispatcher;
    public final int kind;
    public BackEvent lastEvent;

    public BackEventHandler(BackCallbackDispatcher dispatcher, int kind) {
        this.dispatcher = dispatcher;
        this.kind = kind;
    }

    @Override
    public void accept(BackEvent event) {
        lastEvent = event;
    }
}
