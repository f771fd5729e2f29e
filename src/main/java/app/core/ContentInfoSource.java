/*
 * A single getter; android.view.ContentInfo exists only from API 31.
 */
package app.core;

import android.view.ContentInfo;

/** Gives the platform ContentInfo a payload wraps. */
public interface ContentInfoSource {
    ContentInfo getContentInfo();
}
