/*
 * Runs HubNotificationWorker through WorkManager under Robolectric against the stub hub and reads
 * what it posted from the shadow NotificationManager. Each test first pairs a device and saves its
 * credentials in PCountPreferences, so the worker's hub calls run as that device. Checks start in
 * one of two ways: starting MainActivity enqueues the unique works "hub_notifications" (periodic)
 * and "hub_notifications_now", or runWorker enqueues a one-off request directly. Host.idleUntil
 * keeps the app running until a WorkInfo condition holds, and only then are the posted
 * notifications read. The tests show a second run posts nothing new, checks wait for the
 * notification permission, and a rejected device is locked and alerted once.
 */
package com.lannono.pcount.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;

import com.lannono.pcount.ui.MainActivity;
import com.lannono.pcount.ui.ModulePortalActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.core.ApiClient;
import app.core.EnvironmentType;
import app.core.PCountPreferences;
import app.core.ScanApiClient;
import host.Host;
import hub.HubServer;

/** The hub notifications worker, scheduled from the app's start and run by WorkManager against the stub hub. */
@RunWith(RobolectricTestRunner.class)
public class HubNotificationWorkerTest {
    /**
     * Written out as a string; granted through the shadow application before the start, or after
     * the request in the permission test.
     */
    private static final String PERMISSION = "android.permission.POST_NOTIFICATIONS";
    private final Application app = RuntimeEnvironment.getApplication();
    private HubServer hub;

    @Before
    public void start() {
        hub = Host.start();
        Host.phoneServices();
    }

    @After
    public void stop() {
        // The app's WorkManager is closed before the hub stops, so this test's scheduled checks
        // stop before the hub they call goes away.
        WorkManagerImplExtKt.close(WorkManagerImpl.getInstance(app));
        hub.stop();
    }

    private void link(String code) {
        PCountPreferences prefs = new PCountPreferences(app);
        ScanApiClient api = new ScanApiClient(app, prefs);
        ApiClient creds = Host.await(c -> api.pairDevice(code, "uuid-" + code.toLowerCase(), EnvironmentType.LIVE, c));
        // Saved credentials are what the activity and the worker use to reach the hub as this
        // device.
        prefs.saveCredentials(creds);
    }

    /**
     * Blocks on the future; a checked failure becomes an AssertionError so this can be called
     * inside idleUntil lambdas.
     */
    private List<WorkInfo> work(String uniqueName) {
        try {
            return WorkManager.getInstance(app).getWorkInfosForUniqueWork(uniqueName).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * True only when the unique name holds exactly one run, that run is not notId, and it has
     * ended. Null accepts any run; passing the previous run's id waits for the run a later start
     * enqueued.
     */
    private boolean finished(String uniqueName, UUID notId) {
        List<WorkInfo> runs = work(uniqueName);
        return runs.size() == 1 && !runs.get(0).getId().equals(notId) && runs.get(0).getState().isFinished();
    }

    private static ShadowNotificationManager notifications() {
        // "notification" is the value of Context.NOTIFICATION_SERVICE.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService("notification"));
    }

    /**
     * Keyed by title, so notifications sharing a title would collapse into one entry; a size of 6
     * thus also shows six distinct titles.
     */
    private static Map<String, Notification> byTitle() {
        Map<String, Notification> shown = new HashMap<>();
        for (Notification n : notifications().getAllNotifications()) {
            shown.put(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString(), n);
        }
        return shown;
    }

    private static Intent opens(Notification n) {
        // The intent saved in the notification's PendingIntent is what tapping it would launch.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void linkedDeviceGetsEachNotificationOnce() {
        link("LIVE000001");
        shadowOf(app).grantPermissions(PERMISSION);
        // The permission is granted before the start, so the start schedules both checks at once
        // instead of asking first, as the next test does.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The start schedules the periodic check and one check now; both run while connected.
        Host.idleUntil(() -> finished("hub_notifications_now", null)
                && work("hub_notifications").get(0).getNextScheduleTimeMillis() > System.currentTimeMillis() + 60_000);

        // Failure messages list the titles seen, so a missing or extra notification is named.
        Map<String, Notification> shown = byTitle();
        assertEquals(shown.keySet().toString(), 6, shown.size());
        // The session-ready notification opens MainActivity with an open_target that picks the
        // online count.
        Intent ready = opens(shown.get("PCount Ready: CNT-501"));
        assertEquals(MainActivity.class.getName(), ready.getComponent().getClassName());
        assertEquals("pcount_online", ready.getStringExtra("open_target"));
        // An announcement opens ModulePortalActivity with the module named in an extra.
        Intent notice = opens(shown.get("[IMPORTANT] Company Info: Mid-year stocktake"));
        assertEquals(ModulePortalActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("promo", notice.getStringExtra("lannono_module"));
        assertEquals(ModulePortalActivity.class.getName(), opens(shown.get("Company Info: Ladies spot check")).getComponent().getClassName());
        // The update notification opens MainActivity with no open_target.
        Intent update = opens(shown.get("Example Portal Update Ready (v2.6.0)"));
        assertEquals(MainActivity.class.getName(), update.getComponent().getClassName());
        assertNull(update.getStringExtra("open_target"));

        // Opening the app again runs the check again: nothing is new, so nothing is posted again.
        UUID first = work("hub_notifications_now").get(0).getId();
        // A second start enqueues a new run under the same unique name, so the wait below looks
        // for a run whose id differs from first.
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.idleUntil(() -> finished("hub_notifications_now", first));
        Map<String, Notification> again = byTitle();
        assertEquals(shown.keySet(), again.keySet());
        // Same instances, not just same titles: posting again would have stored a new Notification
        // object.
        for (String title : shown.keySet()) assertSame(title, shown.get(title), again.get(title));
    }

    @Test
    public void checksAreScheduledOnlyOnceThePermissionIsAnswered() {
        link("LIVE000001");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Without the permission the start asks for it and enqueues no check.
        assertEquals(PERMISSION, request.requestedPermissions[0]);
        // Channels are created even before the permission is answered.
        assertEquals("channels exist from the start", 3, notifications().getNotificationChannels().size());
        assertTrue(work("hub_notifications_now").isEmpty());

        shadowOf(app).grantPermissions(PERMISSION);
        // 0 is PackageManager.PERMISSION_GRANTED; answering the request is what schedules both
        // checks.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0});
        Host.idleUntil(() -> finished("hub_notifications_now", null));
        assertFalse(work("hub_notifications").isEmpty());
        // The same six notifications as when the permission was granted before the start.
        assertEquals(6, notifications().size());
    }

    @Test
    public void rejectedDeviceIsLockedAndAlertedOnceWithoutUpdateCheck() {
        link("DISABLED01");
        shadowOf(app).grantPermissions(PERMISSION);
        // The worker runs directly here, with no activity start, so only the worker's own handling
        // is tested.
        runWorker();

        // The lock code is saved under a key for the live environment.
        assertEquals("DEVICE_DISABLED", Host.prefs().getString("auth_lock_code_live", null));
        assertEquals(1, notifications().size());
        // The alert uses its own fixed id, 9001, and is the only notification posted.
        Notification alert = notifications().getNotification(9001);
        assertEquals("Device Not Authorized", alert.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The stored update code stays 0, so no update check ran after the device was rejected.
        assertEquals(0, Host.prefs().getInt("notif_last_update_code", 0));

        // The same lock message again is not alerted again.
        runWorker();
        assertEquals(1, notifications().size());
        // Same instance after the second run: the lock alert was not posted again.
        assertSame(alert, notifications().getNotification(9001));
    }

    /**
     * A plain one-off request outside the unique names; the wait follows its own id until the run
     * ends.
     */
    private void runWorker() {
        OneTimeWorkRequest request = OneTimeWorkRequest.from(HubNotificationWorker.class);
        WorkManager.getInstance(app).enqueue(request);
        Host.idleUntil(() -> {
            try {
                return WorkManager.getInstance(app).getWorkInfoById(request.getId()).get().getState().isFinished();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
