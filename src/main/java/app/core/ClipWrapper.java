/*
 * Builds the platform InputContentInfo once, at construction, from the three arguments in order.
 * That class exists only from API 25, so older devices can't use this.
 */
package app.core;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

/** Content URI info on API 25 and later: wraps the platform InputContentInfo. */
public final class ClipWrapper {
    public final InputContentInfo info;

    public ClipWrapper(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.info = new InputContentInfo(contentUri, description, linkUri);
    }
}
