/*
 * Keeps the three arguments as final fields without building the platform InputContentInfo, which
 * ClipWrapper builds from the same three.
 */
package app.core;

import android.content.ClipDescription;
import android.net.Uri;

/** Content URI info before API 25: keeps the content URI, its description and the link URI. */
public final class ContentUriInfo {
    public final Uri contentUri;
    public final ClipDescription description;
    public final Uri linkUri;

    public ContentUriInfo(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.contentUri = contentUri;
        this.description = description;
        this.linkUri = linkUri;
    }
}
