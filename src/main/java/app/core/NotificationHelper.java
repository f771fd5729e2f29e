/*
 * Builds and posts the app's three kinds of notification: a count opening for scanning, a company
 * announcement and an app update. Each show method first checks that notifications are allowed,
 * then makes sure the channels exist. It then builds a PendingIntent that opens an activity, and
 * posts a big-text notification whose id also serves as the PendingIntent request code. Because
 * ids are derived from the record, repeating the same record replaces its notification instead of
 * adding a new one.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationCompat.BigTextStyle;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.lannono.pcount.R;
import com.lannono.pcount.ui.MainActivity;
import com.lannono.pcount.ui.ModulePortalActivity;

import java.util.Locale;

import kotlin.text.StringsKt;

public abstract class NotificationHelper {
    /**
     * On API 33 and above the runtime notification permission must be granted; on every version
     * the user's app-level notification switch must also be on.
     */
    public static boolean areNotificationsAllowed(Context context) {
        if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") != 0) {
            return false;
        }
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void createNotificationChannels(Context context) {
        NotificationManager notificationManager;
        // Channels exist only from API 26, so older versions skip this and rely on each builder's
        // priority.
        if (Build.VERSION.SDK_INT >= 26) {
            Object systemService = context.getSystemService("notification");
            if (systemService instanceof NotificationManager) {
                notificationManager = (NotificationManager) systemService;
            } else {
                notificationManager = null;
            }
            if (notificationManager != null) {
                NotificationChannel channel1 = new NotificationChannel("lannono_device_alerts", "Device Alerts", NotificationManager.IMPORTANCE_HIGH);
                NotificationChannel channel2 = new NotificationChannel("lannono_company_info", "Company Info", NotificationManager.IMPORTANCE_DEFAULT);
                NotificationChannel channel3 = new NotificationChannel("lannono_pcount_ready", "PCount Ready", NotificationManager.IMPORTANCE_HIGH);
                // This is called before every notify, and creating a channel id that already
                // exists does not duplicate it.
                notificationManager.createNotificationChannel(channel1);
                notificationManager.createNotificationChannel(channel2);
                notificationManager.createNotificationChannel(channel3);
            }
        }
    }

    public static void showPCountReadyNotification(Context context, AlertRecord alertRecord) {
        int i = alertRecord.id;
        if (!areNotificationsAllowed(context)) {
            return;
        }
        createNotificationChannels(context);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(335544320);
        // MainActivity reads this extra to decide which screen to open.
        intent.putExtra("open_target", "pcount_online");
        // For example, an alert with id 7 uses 3007, both as the PendingIntent request code and as
        // the notification id under the pcount_ready tag.
        int i2 = i + 3000;
        PendingIntent activity = PendingIntent.getActivity(context, i2, intent, 201326592);
        String str = alertRecord.storeName + " (" + Departments.INSTANCE.formatDepartment(alertRecord.department) + ") is open for scanning. Tap to join.";
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "lannono_pcount_ready");
        notificationBuilder.setSmallIcon(R.drawable.ic_barcode);
        notificationBuilder.setColor(Color.parseColor("#16A34A"));
        notificationBuilder.setContentTitle("PCount Ready: ".concat(alertRecord.countNo));
        notificationBuilder.setContentText(str);
        BigTextStyle bigTextStyle = new BigTextStyle();
        bigTextStyle.bigText(str);
        notificationBuilder.setStyle(bigTextStyle);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentIntent(activity);
        Notification a = notificationBuilder.build();
        NotificationManagerCompat.from(context).notify("pcount_ready", i2, a);
    }

    public static void showCompanyInfoNotification(Context context, AnnouncementInfo announcementInfo) {
        if (!areNotificationsAllowed(context)) {
            return;
        }
        createNotificationChannels(context);
        Intent intent = new Intent(context, ModulePortalActivity.class);
        intent.setFlags(335544320);
        intent.putExtra("lannono_module", "promo");
        // Masking with 4095 keeps the value between 0 and 4095 even when hashCode is negative, so
        // ids fall between 5000 and 9095.
        int hashCode = (announcementInfo.noticeUuid.hashCode() & 4095) + 5000;
        PendingIntent activity = PendingIntent.getActivity(context, hashCode, intent, 201326592);
        // Lowercasing with Locale.ROOT makes the match ignore case; any priority other than urgent
        // or important gets no prefix.
        String lowerCase = announcementInfo.priority.toLowerCase(Locale.ROOT);
        String str = "";
        if (lowerCase.equals("urgent")) {
            str = "[URGENT] ";
        } else if (lowerCase.equals("important")) {
            str = "[IMPORTANT] ";
        }
        String str2 = announcementInfo.excerpt;
        // A blank excerpt is replaced by fixed text.
        if (StringsKt.isBlank(str2)) {
            str2 = "New company announcement posted. Tap to view in Example Portal.";
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "lannono_company_info");
        notificationBuilder.setSmallIcon(R.drawable.ic_user);
        notificationBuilder.setColor(Color.parseColor("#16A34A"));
        notificationBuilder.setContentTitle(str + "Company Info: " + announcementInfo.title);
        notificationBuilder.setContentText(str2);
        BigTextStyle bigTextStyle = new BigTextStyle();
        bigTextStyle.bigText(str2);
        notificationBuilder.setStyle(bigTextStyle);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentIntent(activity);
        Notification a = notificationBuilder.build();
        NotificationManagerCompat.from(context).notify("company_info", hashCode, a);
    }

    public static void showUpdateReadyNotification(Context context, String str, String str2) {
        if (!areNotificationsAllowed(context)) {
            return;
        }
        createNotificationChannels(context);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(335544320);
        // The fixed id means a newer update notification replaces the previous one.
        int i = 9002;
        PendingIntent activity = PendingIntent.getActivity(context, i, intent, 201326592);
        // A blank message is replaced with text naming the version, for example v2 gives "Example
        // Portal v2 is ready. Tap to update."
        if (StringsKt.isBlank(str2)) {
            str2 = Exceptions.concat("Example Portal v", str, " is ready. Tap to update.");
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "lannono_device_alerts");
        notificationBuilder.setSmallIcon(R.drawable.ic_settings);
        notificationBuilder.setColor(Color.parseColor("#16A34A"));
        notificationBuilder.setContentTitle("Example Portal Update Ready (v" + str + ")");
        notificationBuilder.setContentText(str2);
        BigTextStyle bigTextStyle = new BigTextStyle();
        bigTextStyle.bigText(str2);
        notificationBuilder.setStyle(bigTextStyle);
        // On API 26 and above the channel's high importance governs instead of this priority.
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentIntent(activity);
        Notification a = notificationBuilder.build();
        NotificationManagerCompat.from(context).notify(i, a);
    }
}
