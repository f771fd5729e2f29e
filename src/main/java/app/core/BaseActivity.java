package app.core;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities: AppCompat's activity, with result launchers registered from the
 * app's result callbacks.
 */
public class BaseActivity extends AppCompatActivity {

    /** Registers the callback for the contract the args pick; call before the activity starts. */
    public final RegisteredLauncher registerForResult(ResultCallback callback, ActivityResultContractArgs args) {
        return new RegisteredLauncher(registerForActivityResult(args.contract, callback::handleResult));
    }
}
