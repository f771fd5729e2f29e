/*
 * Each getter returns one stored value; flags and source are raw ints.
 */
package app.core;

import android.content.ClipData;

/** Read side of a content payload: its clip, flags and source. */
public interface ClipDataSource {
    ClipData getClip2();

    int getFlags2();

    int getSource2();
}
