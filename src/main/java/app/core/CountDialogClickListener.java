/*
 * Handles a dialog button press for the counting screen, doing one of two things depending on the
 * mode fixed at construction. Mode 0 saves the draft, then in one transaction writes its counted
 * lines and photo paths as a finalized sheet row and deletes the session's draft rows. It then
 * refreshes the summary, shows a toast and closes the activity. Any other mode removes one scanned
 * line by index, saves the draft and recomputes the totals.
 */
package app.core;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.lannono.pcount.ui.CountActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CountDialogClickListener implements DialogInterface.OnClickListener {
    public final CountActivity activity;
    public final int mode;
    /**
     * In mode 0 this value is only shown in the toast as the piece count; in every other mode it
     * is the index removed from scannedLines.
     */
    public final int position;

    /**
     * The second argument becomes position and the third becomes mode, which is a different order
     * from the field assignments.
     */
    public CountDialogClickListener(CountActivity countActivity, int i, int i2) {
        this.mode = i2;
        this.activity = countActivity;
        this.position = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.mode;
        final CountActivity countActivity = this.activity;
        final int i3 = this.position;
        switch (i2) {
            case 0:
                countActivity.saveDraft();
                SQLiteOpenHelper appDatabase = countActivity.db;
                if (appDatabase == null) {
                    // db and draft are late-initialized properties, so reading one before it is
                    // set throws here rather than failing later with a NullPointerException.
                    Intrinsics.throwUninitializedPropertyAccessException("db");
                    throw null;
                }
                BoxDraft boxDraft = countActivity.draft;
                if (boxDraft == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("draft");
                    throw null;
                }
                String sessionKey = boxDraft.sessionKey;
                Integer zero = 0;
                String requestKey = boxDraft.requestKey;
                int boxNo = boxDraft.boxNo;
                int countRound = boxDraft.countRound;
                Iterable lines = boxDraft.lines;
                // only lines with a positive quantity are finalized
                ArrayList countedLines = new ArrayList();
                for (Object line : lines) {
                    // For example, lines with quantities 3, 0 and 2 keep the first and the last.
                    if (((CountLine) line).quantity > 0) {
                        countedLines.add(line);
                    }
                }
                List photoPaths = boxDraft.photoPaths;
                long currentTimeMillis = System.currentTimeMillis();
                Intrinsics.checkNotNullParameter(sessionKey, "sessionKey");
                SQLiteDatabase writableDatabase = appDatabase.getWritableDatabase();
                // The insert and the draft delete share one transaction: if either throws,
                // setTransactionSuccessful is skipped and endTransaction rolls back both changes.
                writableDatabase.beginTransaction();
                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("request_key", requestKey);
                    contentValues.put("session_key", sessionKey);
                    contentValues.put("box_no", Integer.valueOf(boxNo));
                    contentValues.put("count_round", Integer.valueOf(countRound));
                    contentValues.put("lines_json", AppDatabase.linesToJson(countedLines));
                    contentValues.put("photo_paths_json", AppDatabase.photoPathsToJson(photoPaths));
                    contentValues.put("finalized_at", Long.valueOf(currentTimeMillis));
                    // A new sheet starts as not uploaded, with server sheet id 0 and no error.
                    contentValues.put("uploaded", zero);
                    contentValues.put("server_sheet_id", zero);
                    contentValues.putNull("last_error");
                    // 5 is SQLiteDatabase.CONFLICT_REPLACE
                    writableDatabase.insertWithOnConflict("finalized_sheets", null, contentValues, 5);
                    // Deletes every draft row whose session_key matches, not only this box's row.
                    writableDatabase.delete("draft_boxes", "session_key = ?", new String[]{sessionKey});
                    writableDatabase.setTransactionSuccessful();
                } finally {
                    writableDatabase.endTransaction();
                }
                countActivity.refreshBoxSummary();
                BoxDraft boxDraft2 = countActivity.draft;
                if (boxDraft2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("draft");
                    throw null;
                }
                // The piece count shown here is position, not a sum of the line quantities.
                Toast.makeText(countActivity, "Box #" + boxDraft2.boxNo + " finalized (" + i3 + " pcs). Ready to upload.", 1).show();
                countActivity.finish();
                return;
            default:
                // Removes by index, so position must be within the bounds of scannedLines.
                countActivity.scannedLines.remove(i3);
                countActivity.saveDraft();
                countActivity.refreshTotals();
                return;
        }
    }
}
