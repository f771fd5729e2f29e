/*
 * Four callbacks: a ConnectionResult, an int state, an int position, and setOpacity with an int
 * and a float named flags.
 */
package app.core;

import com.google.android.gms.common.ConnectionResult;

/** Callback role: a connection result, and state, position and opacity changes. */
public interface ContentHolder {
    void onResultReceived(ConnectionResult result);

    void onStateChanged(int state);

    void onPositionChanged(int position);

    void setOpacity(int opacity, float flags);
}
