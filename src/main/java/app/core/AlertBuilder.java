package app.core;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * AppCompat's alert dialog builder; the dialog's texts and view are set through params.
 */
public final class AlertBuilder extends AlertDialog.Builder {
    public final AlertParams params = new AlertParams();

    public AlertBuilder(Context context) {
        super(context);
    }

    public AlertBuilder setPositive(String text, DialogInterface.OnClickListener listener) {
        setPositiveButton(text, listener);
        return this;
    }

    public AlertBuilder setNegative(String text, DialogInterface.OnClickListener listener) {
        setNegativeButton(text, listener);
        return this;
    }

    public AlertBuilder setNeutral(String text, DialogInterface.OnClickListener listener) {
        setNeutralButton(text, listener);
        return this;
    }

    @Override
    public AlertDialog create() {
        if (params.title != null) setTitle(params.title);
        if (params.message != null) setMessage(params.message);
        if (params.view != null) setView(params.view);
        setCancelable(params.cancelable);
        if (params.cancelListener != null) setOnCancelListener(params.cancelListener);
        if (params.dismissListener != null) setOnDismissListener(params.dismissListener);
        return super.create();
    }
}
