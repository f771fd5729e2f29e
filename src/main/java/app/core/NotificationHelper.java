package app.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import com.lannono.pcount.R;
import com.lannono.pcount.ui.MainActivity;
import com.lannono.pcount.ui.ModulePortalActivity;

import java.util.Locale;

public abstract class NotificationHelper {
    public static boolean areNotificationsAllowed(Context context) {
        // On API 33 and above, any permission result other than 0 blocks posting. Below 33, only
        // the manager's enabled flag decides.
        if (Build.VERSION.SDK_INT >= 33 && PermissionChecker.a(context, "android.permission.POST_NOTIFICATIONS") != 0) {
            return false;
        }
        return new NotificationCompatHelper(context).notificationManager.areNotificationsEnabled();
    }

    /**
     * Runs before every post. Channels exist only on API 26 and above, so this does nothing on
     * older devices.
     */
    public static void createNotificationChannels(Context context) {
        NotificationManager notificationManager;
        Intrinsics.e("context", context);
        if (Build.VERSION.SDK_INT >= 26) {
            Object systemService = context.getSystemService("notification");
            if (systemService instanceof NotificationManager) {
                notificationManager = (NotificationManager) systemService;
            } else {
                notificationManager = null;
            }
            // If the service is not a NotificationManager, no channels are created.
            if (notificationManager != null) {
                ChannelFactory.prepareChannel();
                NotificationChannel channel1 = ChannelFactory.createDeviceAlertsChannel();
                ChannelFactory.configureDeviceAlertsChannel(channel1);
                ChannelFactory.prepareChannel();
                NotificationChannel channel2 = ChannelFactory.createCompanyInfoChannel();
                ChannelFactory.configureCompanyInfoChannel(channel2);
                ChannelFactory.prepareChannel();
                NotificationChannel channel3 = ChannelFactory.createPCountReadyChannel();
                ChannelFactory.configurePCountReadyChannel(channel3);
                notificationManager.createNotificationChannel(channel1);
                notificationManager.createNotificationChannel(channel2);
                notificationManager.createNotificationChannel(channel3);
            }
        }
    }

    /**
     * alertRecord is dereferenced before the permission check, so a null record throws even when
     * notifications are off.
     */
    public static void showPCountReadyNotification(Context context, AlertRecord alertRecord) {
        Intrinsics.e("context", context);
        int i = alertRecord.id;
        if (!areNotificationsAllowed(context)) {
            return;
        }
        createNotificationChannels(context);
        Intent intent = new Intent(context, MainActivity.class);
        // 335544320 is FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP.
        intent.setFlags(335544320);
        intent.putExtra("open_target", "pcount_online");
        // Serves as both the PendingIntent request code and the notification id. For example,
        // alert 7 gives 3007, so reposting the same alert replaces its earlier notice.
        int i2 = i + 3000;
        // 201326592 is FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE: an existing intent with this request
        // code keeps its identity but gets the new extras.
        PendingIntent activity = PendingIntent.getActivity(context, i2, intent, 201326592);
        String str = alertRecord.name + " (" + Departments.label(alertRecord.department) + ") is open for scanning. Tap to join.";
        NotificationBuilder notificationBuilder = new NotificationBuilder(context, "lannono_pcount_ready");
        notificationBuilder.notification.icon = R.drawable.ic_barcode;
        notificationBuilder.color = Color.parseColor("#16A34A");
        notificationBuilder.contentTitle = NotificationBuilder.limitText("PCount Ready: ".concat(alertRecord.title));
        notificationBuilder.contentText = NotificationBuilder.limitText(str);
        BigTextStyle bigTextStyle = new BigTextStyle();
        bigTextStyle.c = NotificationBuilder.limitText(str);
        notificationBuilder.setStyle(bigTextStyle);
        notificationBuilder.priority = 1;
        notificationBuilder.setAutoCancel();
        notificationBuilder.contentIntent = activity;
        Notification a = notificationBuilder.build();
        Intrinsics.d("build(...)", a);
        new NotificationCompatHelper(context).notify(i2, a);
    }

    public static void showCompanyInfoNotification(Context context, AnnouncementInfo announcementInfo) {
        Intrinsics.e("context", context);
        if (!areNotificationsAllowed(context)) {
            return;
        }
        createNotificationChannels(context);
        Intent intent = new Intent(context, ModulePortalActivity.class);
        intent.setFlags(335544320);
        intent.putExtra("lannono_module", "promo");
        // The mask keeps 0..4095 even for a negative hash, giving ids 5000..9095. For example, a
        // hash of -1 gives 9095.
        int hashCode = (announcementInfo.id.hashCode() & 4095) + 5000;
        PendingIntent activity = PendingIntent.getActivity(context, hashCode, intent, 201326592);
        // Locale.ROOT keeps the match independent of the device language. Priorities other than
        // urgent and important get no prefix.
        String lowerCase = announcementInfo.priority.toLowerCase(Locale.ROOT);
        Intrinsics.d("toLowerCase(...)", lowerCase);
        String str = "";
        if (lowerCase.equals("urgent")) {
            str = "[URGENT] ";
        } else if (lowerCase.equals("important")) {
            str = "[IMPORTANT] ";
        }
        String str2 = announcementInfo.message;
        // When Strings.k holds for the message, fixed text is shown instead.
        if (Strings.k(str2)) {
            str2 = "New company announcement posted. Tap to view in Example Portal.";
        }
        NotificationBuilder notificationBuilder = new NotificationBuilder(context, "lannono_company_info");
        notificationBuilder.notification.icon = R.drawable.ic_user;
        notificationBuilder.color = Color.parseColor("#16A34A");
        notificationBuilder.contentTitle = NotificationBuilder.limitText(str + "Company Info: " + announcementInfo.title);
        notificationBuilder.contentText = NotificationBuilder.limitText(str2);
        BigTextStyle bigTextStyle = new BigTextStyle();
        bigTextStyle.c = NotificationBuilder.limitText(str2);
        notificationBuilder.setStyle(bigTextStyle);
        notificationBuilder.priority = 1;
        notificationBuilder.setAutoCancel();
        notificationBuilder.contentIntent = activity;
        Notification a = notificationBuilder.build();
        Intrinsics.d("build(...)", a);
        new NotificationCompatHelper(context).notify(hashCode, a);
    }

    public static void showUpdateReadyNotification(Context context, String str, String str2) {
        Intrinsics.e("context", context);
        if (!areNotificationsAllowed(context)) {
            return;
        }
        createNotificationChannels(context);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(335544320);
        // With a fixed id, a newer update notice replaces the previous one rather than stacking.
        int i = 9002;
        PendingIntent activity = PendingIntent.getActivity(context, i, intent, 201326592);
        if (Strings.k(str2)) {
            str2 = Exceptions.concat("Example Portal v", str, " is ready. Tap to update.");
        }
        NotificationBuilder notificationBuilder = new NotificationBuilder(context, "lannono_device_alerts");
        notificationBuilder.notification.icon = R.drawable.ic_settings;
        notificationBuilder.color = Color.parseColor("#16A34A");
        notificationBuilder.contentTitle = NotificationBuilder.limitText("Example Portal Update Ready (v" + str + ")");
        notificationBuilder.contentText = NotificationBuilder.limitText(str2);
        BigTextStyle bigTextStyle = new BigTextStyle();
        bigTextStyle.c = NotificationBuilder.limitText(str2);
        notificationBuilder.setStyle(bigTextStyle);
        // This notice is posted at priority 0, below the others at 1.
        notificationBuilder.priority = 0;
        notificationBuilder.setAutoCancel();
        notificationBuilder.contentIntent = activity;
        Notification a = notificationBuilder.build();
        Intrinsics.d("build(...)", a);
        new NotificationCompatHelper(context).notify(i, a);
    }
}
