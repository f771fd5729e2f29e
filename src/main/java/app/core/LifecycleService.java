/*
 * A Service base class that reports its Android callbacks as lifecycle events through a
 * ServiceEventDispatcher. Observers then follow the service through getLifecycle.
 */
package app.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import kotlin.jvm.internal.Intrinsics;

public abstract class LifecycleService extends Service implements LifecycleProvider {
    /**
     * Created with this service as owner; getLifecycle exposes its lifecycle field.
     */
    public final ServiceEventDispatcher lifecycleRegistry = new ServiceEventDispatcher(this);

    @Override
    public final LifecycleTracker getLifecycle() {
        return (LifecycleTracker) this.lifecycleRegistry.lifecycle;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        ServiceEventDispatcher scanFeedback = this.lifecycleRegistry;
        // Binding counts as a start. A null return means onBind gives clients no binder.
        scanFeedback.postEvent(LifecycleEvent.ON_START);
        return null;
    }

    @Override
    public void onCreate() {
        ServiceEventDispatcher scanFeedback = this.lifecycleRegistry;
        // The event is posted before super.onCreate runs.
        scanFeedback.postEvent(LifecycleEvent.ON_CREATE);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        ServiceEventDispatcher scanFeedback = this.lifecycleRegistry;
        // ON_STOP goes out before ON_DESTROY so observers pass through stop before destroy.
        LifecycleEvent event = LifecycleEvent.ON_STOP;
        scanFeedback.postEvent(event);
        scanFeedback.postEvent(LifecycleEvent.ON_DESTROY);
        super.onDestroy();
    }

    @Override
    public final void onStart(Intent intent, int i) {
        ServiceEventDispatcher scanFeedback = this.lifecycleRegistry;
        LifecycleEvent event = LifecycleEvent.ON_START;
        // Posted on every start request, before the platform handling in super.onStart.
        scanFeedback.postEvent(event);
        super.onStart(intent, i);
    }
}
