package cn.jpush.android.service;

import android.app.Notification;
import android.content.Context;

import cn.jpush.android.AppConfig;
import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.data.JPushLocalNotification;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the local notifications and shows each once its time has come, at a heartbeat.
 */
public final class LocalNotificationManager {
    /**
     * One manager serves the whole process; the context given to getInstance is not kept.
     */
    private static LocalNotificationManager instance;

    /**
     * Keyed by notification id and kept in insertion order. Adding an id already present replaces
     * its entry but keeps its place.
     */
    private final Map<Long, JPushLocalNotification> pending = new LinkedHashMap<Long, JPushLocalNotification>();

    private LocalNotificationManager() {
    }

    public static synchronized LocalNotificationManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalNotificationManager();
        }
        return instance;
    }

    public synchronized void add(Context context, JPushLocalNotification notification) {
        pending.put(notification.notificationId, notification);
    }

    public synchronized void remove(Context context, long notificationId) {
        pending.remove(notificationId);
    }

    public synchronized void clear(Context context) {
        pending.clear();
    }

    /** Shows the notifications that are due and forgets them. */
    @SuppressWarnings("deprecation")
    public synchronized void onHeartbeat(Context context) {
        long now = System.currentTimeMillis();
        for (Iterator<JPushLocalNotification> it = pending.values().iterator(); it.hasNext();) {
            JPushLocalNotification local = it.next();
            if (local.broadcastTime <= now) {
                // The id is narrowed to an int, so ids that differ only above the low 32 bits
                // share one notification.
                int id = (int) local.notificationId;
                NotificationHelper.show(context, id, new Notification.Builder(context).setSmallIcon(AppConfig.iconId)
                        .setContentTitle(local.title).setContentText(local.content).build());
                // Removing through the iterator is what allows dropping entries while looping over
                // the map.
                it.remove();
            }
        }
    }
}
