/*
 * Routes one callback type to different CountActivity handlers. kind is fixed at construction and
 * picks the branch on every call. The value must have the type the branch casts it to, a CountLine
 * or a String, or handleResult throws ClassCastException.
 */
package app.core;

import com.lannono.pcount.ui.CountActivity;

/**
 * CountActivity's value callbacks, by kind: 0 a line's plus, 1 a line's minus, 2 a line tapped
 * (value: the CountLine), 3 a camera-decoded barcode, 4 a camera failure message, 5 a Bluetooth
 * HID scan (value: the String).
 */
public final class Callbacks implements ResultCallback {
    public final CountActivity activity;
    public final int kind;

    public Callbacks(CountActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void handleResult(Object value) {
        // Every case returns, so none falls through. Any kind outside 0 to 4 runs the default
        // branch.
        switch (kind) {
            case 0:
                activity.changeItemQuantity(((CountLine) value).productId, 1);
                return;
            case 1:
                activity.changeItemQuantity(((CountLine) value).productId, -1);
                return;
            case 2:
                // The selection is set before refreshTotals so that the refresh sees the new id.
                activity.selectedLineId = ((CountLine) value).productId;
                activity.refreshTotals();
                return;
            case 3:
                activity.handleBarcodeInput((String) value);
                return;
            case 4:
                activity.showScanFeedback((String) value, true);
                return;
            default:
                // A burst typed into the focused manual field is cleared there too.
                new DispatchRunnable(activity, 14, value).run();
        }
    }
}
