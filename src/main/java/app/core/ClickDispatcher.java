/*
 * One click listener with two modes, chosen by constructor. The Task mode runs its action; the QR
 * mode cancels and closes QrScanActivity. Each constructor sets the other mode's field to null.
 */
package app.core;

import android.app.Activity;
import android.view.View;

import com.lannono.pcount.ui.QrScanActivity;

/**
 * A click that runs an action (CountActivity's back buttons), or closes the QR scanner without a
 * result (QrScanActivity's Close).
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final Task action;
    public final QrScanActivity qrActivity;
    public final int kind;

    public ClickDispatcher(Task action, int kind) {
        this.action = action;
        this.qrActivity = null;
        this.kind = kind;
    }

    public ClickDispatcher(int kind, QrScanActivity qrActivity) {
        this.action = null;
        this.qrActivity = qrActivity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // A non-null qrActivity selects the QR mode. setResult comes before finish so the result
        // is set before the activity closes.
        if (qrActivity != null) {
            qrActivity.setResult(Activity.RESULT_CANCELED);
            qrActivity.finish();
        } else {
            action.execute();
        }
    }
}
