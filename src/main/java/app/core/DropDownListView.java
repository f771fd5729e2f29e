/*
 * A ListView whose focusability is set once from hijackFocus at construction, with a public
 * listSelectionHidden flag that its setter only records.
 */
package app.core;

import android.content.Context;
import android.widget.ListView;

/**
 * Stands in for appcompat's package-private DropDownListView: the list shown by a list popup.
 */
public class DropDownListView extends ListView {
    public boolean listSelectionHidden;

    public DropDownListView(Context context, boolean hijackFocus) {
        super(context);
        setFocusable(hijackFocus);
    }

    public void setListSelectionHidden(boolean hidden) {
        this.listSelectionHidden = hidden;
    }
}
