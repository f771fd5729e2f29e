/*
 * Handles a confirm button by kind. Kind 0 deletes one photo proof file and drops its path before
 * saving and redrawing. Any other kind deletes the stored draft, every photo file listed by the
 * draft or the activity, and their folder, then finishes the activity.
 */
package app.core;

import android.content.DialogInterface;

import com.lannono.pcount.ui.CountActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * CountActivity's confirm buttons, by kind: 0 removes the photo proof at path, 7 discards the
 * box draft with its photo proofs and closes the screen.
 */
public final class DialogClickAction implements DialogInterface.OnClickListener {
    public final CountActivity activity;
    public final int kind;
    public final String path;

    public DialogClickAction(CountActivity activity, int kind) {
        this(activity, kind, null);
    }

    public DialogClickAction(CountActivity activity, int kind, String path) {
        this.activity = activity;
        this.kind = kind;
        this.path = path;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Kind 0 needs a non-null path. The path leaves photoProofPaths before saveDraft runs, so
        // the saved draft no longer lists it.
        if (kind == 0) {
            new File(path).delete();
            activity.photoProofPaths.remove(path);
            activity.saveDraft();
            activity.refreshPhotoStrip();
            return;
        }
        BoxDraft draft = activity.draft;
        activity.db.deleteDraft(draft.requestKey);
        // The copy leaves draft.photoPaths unchanged. A path on both lists is deleted twice; the
        // second delete just returns false.
        ArrayList<String> paths = new ArrayList<>(draft.photoPaths);
        paths.addAll(activity.photoProofPaths);
        for (String photo : paths) {
            new File(photo).delete();
        }
        // Proofs are saved under box_photos/<request key>; the emptied folder goes too.
        new File(activity.getFilesDir(), "box_photos/" + draft.requestKey).delete();
        activity.finish();
    }
}
