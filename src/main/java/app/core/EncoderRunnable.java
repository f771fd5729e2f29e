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
        switch (this.index) {
            case 0:
                EncoderImpl.a(this.encoder);
                return;
            case 1:
                EncoderImpl.p(this.encoder);
                return;
            case 2:
                EncoderImpl.c(this.encoder);
                return;
            case 3:
                EncoderImpl.i(this.encoder);
                return;
            case 4:
                EncoderImpl.h(this.encoder);
                return;
            default:
                EncoderImpl.b(this.encoder);
                return;
        }
    }
}
