/*
 * Task for a server sheet card whose action is fixed by the constructor used. The sheet-and-photos
 * constructor shows photos; the session-and-sheet constructor offers a withdrawal. The withdrawal
 * runs as a coroutine launched on the activity, with progress shown first.
 */
package core;

import com.lannono.pcount.ui.MainActivity;

import java.util.List;

import app.core.AlertBuilder;
import app.core.AlertParams;
import app.core.ApiClient;
import app.core.BackgroundTaskCoroutine;
import app.core.BoxSession;
import app.core.CoroutineLauncher;
import app.core.ScopeExtensions;
import app.core.ServerSheet;
import app.core.Task;

/**
 * A server sheet card's actions: Photos shows the local photo proofs of the box; Withdraw takes a
 * sheet still in review back from the server after a confirmation.
 */
public final class ServerSheetClickListener implements Task {
    public final MainActivity activity;
    public final ServerSheet sheet;
    public final List photos;
    public final BoxSession session;

    /**
     * Photos form: session stays null, which is what selects the photo branch.
     */
    public ServerSheetClickListener(MainActivity activity, ServerSheet sheet, List photos) {
        this.activity = activity;
        this.sheet = sheet;
        this.photos = photos;
        this.session = null;
    }

    /**
     * Withdraw form: here the session comes before the sheet, and photos stays null.
     */
    public ServerSheetClickListener(MainActivity activity, BoxSession session, ServerSheet sheet) {
        this.activity = activity;
        this.sheet = sheet;
        this.photos = null;
        this.session = session;
    }

    @Override
    public Object execute() {
        if (session == null) {
            activity.showPhotos("Box #" + sheet.boxNo + " • Sheet #" + sheet.id, photos);
            return null;
        }
        AlertBuilder builder = new AlertBuilder(activity);
        AlertParams params = builder.params;
        params.title = "Withdraw Box #" + sheet.boxNo + "?";
        params.message = "Sheet #" + sheet.id + " (" + sheet.pieceCount + " pcs) is taken back from review, and the box can be counted again.";
        builder.setNegativeButton("Keep", null);
        builder.setPositiveButton("Withdraw", (dialog, which) -> {
            // Credentials are loaded at tap time, so they match the scope active then. With none
            // stored, the dialog closes and nothing is sent.
            ApiClient credentials = activity.prefs.loadCredentials(activity.prefs.getActiveScope());
            if (credentials == null) return;
            // Progress is shown before the launch, and this listener never hides it.
            activity.setSyncProgressVisible(true, "Withdrawing Box #" + sheet.boxNo + "...", "Sheet #" + sheet.id);
            CoroutineLauncher.launch(ScopeExtensions.getOrCreateLazyJob(activity), null, null, new BackgroundTaskCoroutine(activity, credentials, session, sheet, 3), 3);
        });
        builder.show();
        return null;
    }
}
