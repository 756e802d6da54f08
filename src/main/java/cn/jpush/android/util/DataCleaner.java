package cn.jpush.android.util;

import android.content.Context;

import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.service.LocalNotificationManager;

/**
 * Clears what the SDK kept for the previous app key: its notifications and local notifications.
 */
public final class DataCleaner {
    private DataCleaner() {
    }

    public static void clear(Context context) {
        // Both the shown notifications and the pending local ones are cleared, so none from the
        // old key appears later.
        NotificationHelper.clearNotifications(context);
        LocalNotificationManager.getInstance(context).clear(context);
    }
}
