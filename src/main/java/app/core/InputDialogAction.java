/*
 * Click handler of a box-number dialog. It parses the typed number and refuses a non-positive or
 * already-used number with an error banner. Otherwise it creates a draft box and opens counting in
 * offline mode.
 */
package app.core;

import android.content.DialogInterface;
import android.widget.EditText;

import com.lannono.pcount.ui.MainActivity;

/**
 * "Start Box" of the offline pool's box-number dialog: the number typed must be positive and not
 * used yet in this store; a draft box is then opened for counting.
 */
public final class InputDialogAction implements DialogInterface.OnClickListener {
    public final EditText input;
    public final MainActivity activity;
    public final OfflineSessionInfo session;
    public final int kind;

    public InputDialogAction(EditText input, MainActivity activity, OfflineSessionInfo session, int kind) {
        this.input = input;
        this.activity = activity;
        this.session = session;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int boxNo;
        try {
            // Empty, non-numeric or out-of-int-range text throws and becomes 0, so it hits the
            // same error as a zero or negative entry. For example, " 12 " is trimmed and gives 12.
            boxNo = Integer.parseInt(input.getText().toString().trim());
        } catch (NumberFormatException e) {
            boxNo = 0;
        }
        if (boxNo <= 0) {
            activity.showBanner("Enter a valid box number.", true);
            return;
        }
        String sessionKey = session.sessionKey();
        // A number is taken when any box row of this session key already has it. The check is
        // scoped by session key, so the same number stays free in another session.
        if (!activity.database.queryBoxes("session_key = ? AND box_no = ?", new String[]{sessionKey, String.valueOf(boxNo)}).isEmpty()) {
            activity.showBanner("Box #" + boxNo + " is already counted for " + session.storeName + ".", true);
            return;
        }
        // The draft row is written before openCounting runs, so the counting screen can find it.
        activity.database.createDraft(sessionKey, boxNo, 1);
        activity.openCounting(SyncMode.OFFLINE);
    }
}
