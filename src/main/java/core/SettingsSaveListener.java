/*
 * Dialog button handler that writes every settings control to preferences and then redraws. Scope
 * and scanner mode go through the preferences methods, while beep and vibrate are written straight
 * to the wrapped SharedPreferences.
 */
package core;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.lannono.pcount.ui.MainActivity;

import app.core.EnvironmentType;
import app.core.ScannerMode;

/**
 * Saves the settings dialog: environment, scanner input, beep and vibrate.
 */
public final class SettingsSaveListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final MaterialButtonToggleGroup environmentToggle;
    public final MaterialButton demoButton;
    public final MaterialButtonToggleGroup scannerToggle;
    public final MaterialButton bluetoothButton;
    public final CheckBox beepCheck;
    public final CheckBox vibrateCheck;

    public SettingsSaveListener(MainActivity activity, MaterialButtonToggleGroup environmentToggle, MaterialButton demoButton, MaterialButtonToggleGroup scannerToggle, MaterialButton bluetoothButton, CheckBox beepCheck, CheckBox vibrateCheck) {
        this.activity = activity;
        this.environmentToggle = environmentToggle;
        this.demoButton = demoButton;
        this.scannerToggle = scannerToggle;
        this.bluetoothButton = bluetoothButton;
        this.beepCheck = beepCheck;
        this.vibrateCheck = vibrateCheck;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Anything but the demo button, including no selection, saves LIVE.
        activity.prefs.setActiveScope(environmentToggle.getCheckedButtonId() == demoButton.getId() ? EnvironmentType.DEMO : EnvironmentType.LIVE);
        // Likewise, anything but the Bluetooth button saves CAMERA. For the next step, wrapped
        // must be a SharedPreferences or the cast throws.
        activity.prefs.setScannerMode(scannerToggle.getCheckedButtonId() == bluetoothButton.getId() ? ScannerMode.BLUETOOTH : ScannerMode.CAMERA);
        ((SharedPreferences) activity.prefs.wrapped).edit()
                .putBoolean("sound_enabled", beepCheck.isChecked())
                .putBoolean("vibrate_enabled", vibrateCheck.isChecked())
                .apply();
        // apply updates the in-memory values at once and writes to disk later, so this redraw
        // already sees the new flags. Readers must use the keys sound_enabled and vibrate_enabled.
        activity.refreshMainView();
        activity.showBanner("Settings saved.", false);
    }
}
