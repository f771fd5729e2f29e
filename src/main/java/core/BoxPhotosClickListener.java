/*
 * Task for a box card's buttons. Any kind but 1 opens the photo viewer; kind 1 asks for
 * confirmation and then deletes the box from local storage.
 */
package core;

import android.database.sqlite.SQLiteDatabase;

import com.lannono.pcount.ui.MainActivity;

import java.io.File;
import java.util.List;

import app.core.AlertBuilder;
import app.core.AlertParams;
import app.core.BoxRecord;
import app.core.Task;

/**
 * A finalized box card's actions: 0 and 2 show its photo proofs (pending or in the cloud pool),
 * 1 deletes the pending box and its photo files after a confirmation.
 */
public final class BoxPhotosClickListener implements Task {
    public final MainActivity activity;
    public final BoxRecord box;
    public final List photos;
    public final int kind;

    public BoxPhotosClickListener(MainActivity activity, BoxRecord box, List photos, int kind) {
        this.activity = activity;
        this.box = box;
        this.photos = photos;
        this.kind = kind;
    }

    @Override
    public Object execute() {
        // Only kind 1 deletes; kinds 0, 2 and any other value show photos.
        if (kind != 1) {
            activity.showPhotos("Box #" + box.boxNo + " • Photo Proof", photos);
            return null;
        }
        AlertBuilder builder = new AlertBuilder(activity);
        AlertParams params = builder.params;
        params.title = "Delete Box #" + box.boxNo + "?";
        params.message = box.totalPieces() + " pcs and " + photos.size() + " photo(s) are removed from this phone. This cannot be undone.";
        builder.setNegativeButton("Keep", null);
        // Nothing is removed until Delete is tapped; Keep just closes the dialog.
        builder.setPositiveButton("Delete", (dialog, which) -> {
            SQLiteDatabase db = activity.database.getWritableDatabase();
            // The uploaded = 0 condition limits deletion to rows not yet uploaded, so an uploaded
            // row with this request_key stays.
            db.delete("finalized_sheets", "request_key = ? AND uploaded = 0", new String[]{box.requestKey});
            // Each listed file is deleted whether or not a row matched. A file that cannot be
            // deleted is skipped silently, since File.delete just returns false.
            for (Object path : box.photoPaths) new File((String) path).delete();
            // Refreshing after the delete lets the main view drop the card before the banner
            // shows.
            activity.refreshMainView();
            activity.showBanner("Box #" + box.boxNo + " deleted.", false);
        });
        builder.show();
        return null;
    }
}
