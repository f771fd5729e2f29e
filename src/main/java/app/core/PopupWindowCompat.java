/*
 * Forwards the available-height query unchanged to the PopupWindow with anchor, offset and
 * decoration flag.
 */
package app.core;

import android.view.View;
import android.widget.PopupWindow;

public abstract class PopupWindowCompat {

	public static int getMaxAvailableHeight(PopupWindow popupWindow, View anchor, int yOffset, boolean ignoreBottomDecorations) {
		 return popupWindow.getMaxAvailableHeight(anchor, yOffset, ignoreBottomDecorations);
	}
}
