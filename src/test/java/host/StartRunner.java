/*
 * Launches the app under Robolectric against a local HubServer and prints what a user would see,
 * for a manual start command rather than assertions. A MainActivity is built and drained, then
 * show() prints the visible texts and any open dialog and saves a PNG of the window. When the
 * pcount.pair system property is set, the runner types the code, taps Pair, waits for the Pair
 * button to be enabled again and shows the screen. It then destroys that activity, builds a new
 * one as a reopened app would, shows it, and prints any notifications posted within about five
 * seconds.
 */
package host;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lannono.pcount.R;
import com.lannono.pcount.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import hub.HubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's runner (the host's part, not a test): starts the stub hub, points the app
 * at it, launches the launcher activity, prints the visible texts top to bottom (a dialog's too) and saves
 * target/start-screen.png. With -Dpcount.pair=CODE it then types the code and taps Pair as a user
 * would, prints and saves the screen again (target/start-screen-2.png), then closes and reopens the
 * app as a user would (target/start-screen-3.png) and prints the notifications it has posted. The
 * user allows notifications.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartRunner {

    /**
     * Run as a Robolectric test so the Android framework, native graphics and the 411x891 dp
     * screen qualifiers apply.
     */
    @Test
    public void start() throws Exception {
        // Host.start() runs before the activity is built, so the hub address is already in the
        // preferences the app reads on launch.
        HubServer hub = Host.start();
        Host.phoneServices();
        // POST_NOTIFICATIONS is granted up front, as if the user had allowed notifications.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        try {
            System.out.println("Stub hub: " + hub.baseUrl());
            // setup() drives the activity through create, start, resume and becoming visible.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity activity = controller.get();
            Host.idleUntil(() -> true);
            show(activity, "target/start-screen.png");
            String code = System.getProperty("pcount.pair");
            // An empty property is treated like a missing one: only the first screen is shown.
            if (code != null && !code.isEmpty()) {
                ((EditText) activity.findViewById(R.id.pairingCodeInput)).setText(code);
                activity.findViewById(R.id.pairDeviceBtn).performClick();
                // If the Pair button never becomes enabled again, idleUntil fails after 20 s.
                Host.idleUntil(() -> activity.findViewById(R.id.pairDeviceBtn).isEnabled());
                show(activity, "target/start-screen-2.png");
                // Taking the first activity through pause, stop and destroy before building a
                // second one mimics closing and reopening the app.
                controller.pause().stop().destroy();
                MainActivity reopened = Robolectric.buildActivity(MainActivity.class).setup().get();
                Host.idleUntil(() -> reopened.updateInfo != null || !reopened.isOnline(null));
                show(reopened, "target/start-screen-3.png");
                System.out.println("---- notifications ----");
                // "notification" is the value of Context.NOTIFICATION_SERVICE.
                NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService("notification");
                // The hub check runs in the background (WorkManager); give it a few seconds.
                for (int i = 0; i < 100 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
                    Host.idleUntil(() -> true);
                    Thread.sleep(50);
                }
                for (Notification n : shadowOf(manager).getAllNotifications()) {
                    // A missing title or text prints as "null".
                    System.out.println(n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
                }
            }
        } finally {
            // In finally, so the hub's server and threads stop even when a wait times out.
            hub.stop();
        }
    }

    private static void show(Activity activity, String png) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("---- screen ----");
        print(root);
        // The latest dialog may belong to an earlier screen, so it is printed only while still
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("---- dialog ----");
            print(dialog.getWindow().getDecorView());
        }
        // The bitmap matches the decor view's laid-out size. NATIVE graphics mode makes draw()
        // paint real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream(png)) {
            // For PNG the quality argument has no effect, because the format is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- saved " + png + " ----");
    }

    private static void print(View view) {
        // isShown() is false when this view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint instead, so an empty input still shows its label. A
            // view with neither prints nothing.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) System.out.println(shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited depth-first in child order, which gives the top-to-bottom
            // listing for vertical layouts.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
