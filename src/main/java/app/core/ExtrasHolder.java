/*
 * A setter-only interface for extras, compat flags and a link Uri; each setter returns void, so
 * calls don't chain.
 */
package app.core;

import android.net.Uri;
import android.os.Bundle;

/** Setters of a content payload builder. */
public interface ExtrasHolder {
    void setExtras(Bundle extras);

    void setFlagsCompat(int flags);

    void setLinkUri(Uri uri);
}
