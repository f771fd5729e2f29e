package app.core;

import android.content.ComponentName;
import android.content.Context;

import androidx.work.impl.background.systemjob.SystemJobService;

public final class SystemJobInfoConverter {
    public final WorkSettings workConfig;
    public final ComponentName component;
    public final boolean enabled;

    static {
        h40.f("SystemJobInfoConverter");
    }

    public SystemJobInfoConverter(Context context, WorkSettings workConfig, boolean enabled) {
        this.workConfig = workConfig;
        context = context.getApplicationContext();
        this.component = new ComponentName(context, SystemJobService.class);
        this.enabled = enabled;
    }
}
