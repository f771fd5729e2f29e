/*
 * Handles both toggle groups. It saves the chosen value to preferences and then redraws the main
 * view.
 */
package core;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.lannono.pcount.R;
import com.lannono.pcount.ui.MainActivity;

import app.core.EnvironmentType;
import app.core.SyncMode;

/**
 * Kind 0: the home panel's Online/Offline toggle sets the counting mode. Kind 1: the pairing
 * panel's LIVE/DEMO toggle sets the active scope. Only a real change is saved and redrawn, since
 * the redraw checks the toggles itself.
 */
public final class ModeToggleListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
    public final MainActivity activity;
    public final int kind;

    public ModeToggleListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        // The group also reports the button that was just unchecked; only the newly checked one is
        // acted on.
        if (!isChecked) return;
        if (kind == 0) {
            // Any id other than the Offline button means ONLINE.
            SyncMode mode = checkedId == R.id.modeOfflineBtn ? SyncMode.OFFLINE : SyncMode.ONLINE;
            // Returning when the value is unchanged keeps the redraw, which re-checks the toggle,
            // from saving and redrawing again.
            if (mode == activity.prefs.getPcountMode()) return;
            activity.prefs.setPcountMode(mode);
        } else {
            // Likewise, any id other than the demo button means LIVE.
            EnvironmentType scope = checkedId == R.id.pairScopeDemo ? EnvironmentType.DEMO : EnvironmentType.LIVE;
            if (scope == activity.prefs.getActiveScope()) return;
            activity.prefs.setActiveScope(scope);
        }
        activity.refreshMainView();
    }
}
