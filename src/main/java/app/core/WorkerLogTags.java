/*
 * Holds one log tag built once at class load by WorkManager's Logger.tagWithPrefix for the name
 * "Data".
 */
package app.core;

import androidx.work.Logger;

import kotlin.jvm.internal.Intrinsics;

public abstract class WorkerLogTags {
    public static final String TAG;

    static {
        String f = Logger.tagWithPrefix("Data");
        Intrinsics.checkNotNullExpressionValue(f, "tagWithPrefix(\"Data\")");
        TAG = f;
    }
}
