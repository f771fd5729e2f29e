/*
 * A view click listener shared by two portal buttons. kind is stored but onClick never reads it,
 * so both buttons call ModulePortalActivity.openMain.
 */
package app.core;

import android.view.View;

import com.lannono.pcount.ui.ModulePortalActivity;

/**
 * The portal's HUB button (kind 0) and its "Authorize Device Now" / "Open Hub" button (kind 1):
 * both go back to the hub screen, where the device is paired or its lock is shown.
 */
public final class PortalClickListener implements View.OnClickListener {
    public final ModulePortalActivity activity;
    public final int kind;

    public PortalClickListener(ModulePortalActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        activity.openMain();
    }
}
