/*
 * Plays short audio and haptic cues after a scan. playSuccess gives a 120 ms beep and a 40 ms
 * vibration, playError a 300 ms error tone and a 220 ms vibration. Sound and vibration are checked
 * against separate settings, so either can be turned off alone. The tone generator is made once in
 * the constructor and shared by every play, while the vibrator is looked up again on each play.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Beep and vibration after a scan. Each play reads the "sound_enabled" and "vibrate_enabled"
 * settings (both default on), so a change in the settings applies to the next scan.
 */
public final class ScanFeedback {
    public final Context context;
    public final PCountPreferences prefs;
    /** Released and cleared by the owning activity's onDestroy. */
    public ToneGenerator toneGenerator;

    public ScanFeedback(Context context, PCountPreferences prefs) {
        this.context = context;
        this.prefs = prefs;
        try {
            // Volume 80 on ToneGenerator's 0 to 100 scale, on the notification stream, so that
            // stream's volume governs it.
            toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
        } catch (RuntimeException e) {
            // Some devices have no free tone generator; scans then stay silent.
            toneGenerator = null;
        }
    }

    public void playSuccess() {
        beep(ToneGenerator.TONE_PROP_BEEP, 120);
        vibrate(40);
    }

    public void playError() {
        beep(ToneGenerator.TONE_SUP_ERROR, 300);
        vibrate(220);
    }

    private void beep(int tone, int durationMs) {
        // Copied into a local once, so a clear of the field between the null check and startTone
        // cannot cause a NullPointerException.
        ToneGenerator generator = toneGenerator;
        if (generator == null || !setting("sound_enabled")) return;
        generator.startTone(tone, durationMs);
    }

    private void vibrate(long durationMs) {
        if (!setting("vibrate_enabled")) return;
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) return;
        // VibrationEffect exists from API 26; older releases use the duration-only call.
        if (Build.VERSION.SDK_INT >= 26) {
            vibrator.vibrate(VibrationEffect.createOneShot(durationMs, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(durationMs);
        }
    }

    private boolean setting(String key) {
        // The wrapped object is cast to SharedPreferences, so prefs must wrap one or this throws
        // ClassCastException.
        return ((SharedPreferences) prefs.wrapped).getBoolean(key, true);
    }
}
