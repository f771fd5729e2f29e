/*
 * Runs one of three deferred actions chosen by index: index 0 calls perform(false) on an
 * ActionController, index 20 sends a module portal back to the hub, and any other index calls
 * finish().
 */
package app.core;

import com.lannono.pcount.ui.ModulePortalActivity;

public final class ActionRunnable implements Runnable {

    public ActionRunnable(ActionController target, int index) {
        this.index = index;
        this.target = target;
    }
    /** Kind 20: the portal's JavaScript bridge asked to go back to the hub. */
    public ActionRunnable(int index, ModulePortalActivity portal) {
        this.index = index;
        // target stays null here, and run reads target for every index except 20.
        this.target = null;
        this.portal = portal;
    }
    public final int index;
    public final ActionController target;
    public ModulePortalActivity portal;

    @Override
    public final void run() {
        switch (this.index) {
            case 0:
                this.target.perform(false);
                return;
            case 20:
                ModulePortalActivity.HubBridge.runOpenHub(this.portal);
                return;
            default:
                this.target.finish();
                return;
        }
    }
}
