/*
 * A static wrapper around ContextCompat.checkSelfPermission. 0 is
 * PackageManager.PERMISSION_GRANTED, and any other value means not granted.
 */
package app.core;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Runtime permission state: 0 when granted (ContextCompat.checkSelfPermission). */
public final class PermissionCheck {
    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
