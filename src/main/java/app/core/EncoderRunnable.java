/*
 * Dispatches by index to named encoder tasks; every index, in range or not, throws
 * UnsupportedOperationException carrying the task name, so run never completes normally.
 */
package app.core;

import androidx.camera.video.internal.encoder.EncoderImpl;

public final class EncoderRunnable implements Runnable {
    public EncoderRunnable(EncoderImpl encoderImpl, int index) {
        this.index = index;
        this.encoder = encoderImpl;
    }
    public final int index;
    public final EncoderImpl encoder;

    @Override
    public final void run() {
        // Indices 0 to 4 pick their own names; any other index, negatives included, falls through
        // to the default name.
        switch (this.index) {
            case 0:
                privateLambda("EncoderImpl.a");
                return;
            case 1:
                privateLambda("EncoderImpl.p");
                return;
            case 2:
                privateLambda("EncoderImpl.c");
                return;
            case 3:
                privateLambda("EncoderImpl.i");
                return;
            case 4:
                privateLambda("EncoderImpl.h");
                return;
            default:
                privateLambda("EncoderImpl.b");
                return;
        }
    }

    /** The EncoderImpl lambda bodies this runnable ran are private to camera-video and can't be called from here. */
    private static void privateLambda(String name) {
        throw new UnsupportedOperationException(name + " is private to camera-video");
    }
}
