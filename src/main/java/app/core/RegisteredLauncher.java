/*
 * Forwards launch, unregister and getContract unchanged to the wrapped launcher, adding no state
 * or checks of its own.
 */
package app.core;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.app.ActivityOptionsCompat;

/**
 * A launcher registered through BaseActivity: the activity-result API's launcher for one contract.
 */
public final class RegisteredLauncher extends ActivityResultLauncher {
    /**
     * Every call is passed to this launcher, so its registration decides whether launch works.
     */
    public final ActivityResultLauncher launcher;

    public RegisteredLauncher(ActivityResultLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void launch(Object obj, ActivityOptionsCompat options) {
        // Input and options are passed through as given.
        launcher.launch(obj, options);
    }

    @Override
    public final void unregister() {
        launcher.unregister();
    }

    @Override
    public final ActivityResultContract getContract() {
        return launcher.getContract();
    }
}
