/*
 * Holds what is needed to describe jobs: a clock, a ComponentName for SystemJobService and an
 * enabled flag.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;

import androidx.work.Clock;
import androidx.work.Logger;
import androidx.work.impl.background.systemjob.SystemJobService;

public final class SystemJobInfoConverter {
    public final Clock workConfig;
    public final ComponentName component;
    public final boolean enabled;

    static {
        Logger.tagWithPrefix("SystemJobInfoConverter");
    }

    public SystemJobInfoConverter(Context context, Clock workConfig, boolean enabled) {
        this.workConfig = workConfig;
        // Only the ComponentName built from the application context is kept; the context passed in
        // is not stored.
        context = context.getApplicationContext();
        this.component = new ComponentName(context, SystemJobService.class);
        this.enabled = enabled;
    }
}
