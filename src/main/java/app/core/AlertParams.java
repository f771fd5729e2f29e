package app.core;

import android.content.DialogInterface;
import android.view.View;

/**
 * Title, message, content view, and cancel and dismiss behaviour of a dialog built by AlertBuilder.
 */
public final class AlertParams {
    public CharSequence title;
    public CharSequence message;
    public View view;
    public boolean cancelable = true;
    public DialogInterface.OnCancelListener cancelListener;
    public DialogInterface.OnDismissListener dismissListener;
}
