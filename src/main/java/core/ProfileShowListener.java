/*
 * Wires the profile dialog's positive button once the dialog is shown.
 */
package core;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.lannono.pcount.ui.MainActivity;

import app.core.ClickAction;

/**
 * Once the profile dialog shows, its Save button gets the save action, which keeps the dialog open
 * while the input is refused.
 */
public final class ProfileShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final EditText nameInput;
    public final MainActivity activity;

    public ProfileShowListener(AlertDialog dialog, EditText nameInput, MainActivity activity) {
        this.dialog = dialog;
        this.nameInput = nameInput;
        this.activity = activity;
    }

    @Override
    public void onShow(DialogInterface shown) {
        // The button exists only after show, so it is set here. A listener set directly on the
        // button replaces the dialog's default handling, which would otherwise dismiss the dialog
        // on every tap.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ClickAction(nameInput, activity, dialog, 2));
    }
}
