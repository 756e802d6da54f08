package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

import cn.jpush.android.helpers.NotificationIdHelper;

/**
 * Shows and cancels the SDK's notifications.
 */
public final class NotificationHelper {
    private NotificationHelper() {
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Cancels the given number of the oldest notifications. */
    public static void cancelOldest(Context context, int count) {
        for (int i = 0; i < count; i++) {
            int id = NotificationIdHelper.removeOldest();
            if (id != 0) {
                cancelNotification(context, id);
            }
        }
    }

    public static void cancelNotification(Context context, int id) {
        manager(context).cancel(id);
    }

    public static void clearNotifications(Context context) {
        cancelOldest(context, NotificationIdHelper.size());
    }
}
