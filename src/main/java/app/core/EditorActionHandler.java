/*
 * Takes the trimmed text of the manual barcode field and dispatches it synchronously to the
 * activity when the keyboard sends Done or a hardware Enter key arrives.
 */
package app.core;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lannono.pcount.ui.CountActivity;

import kotlin.text.StringsKt;

/** The keyboard's Done (or Enter) in the manual barcode field adds the typed barcode. */
public final class EditorActionHandler implements TextView.OnEditorActionListener {
    public final CountActivity activity;

    public EditorActionHandler(CountActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean enterKey = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
        // Other actions return false, so the default editor handling still happens.
        if (actionId != EditorInfo.IME_ACTION_DONE && !enterKey) return false;
        // Enter acts once, on key-down.
        if (enterKey && event.getAction() != KeyEvent.ACTION_DOWN) return true;
        String code = StringsKt.trim(view.getText()).toString();
        // Blank input is consumed without dispatching; for example, "  " trims to empty and
        // nothing is added.
        if (code.length() > 0) {
            new DispatchRunnable(activity, 14, code).run();
        }
        return true;
    }
}
