package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.AppConfig;
import cn.jpush.android.data.PushEntity;
import cn.jpush.android.helpers.NotificationIdHelper;

import java.util.HashMap;

/**
 * Shows and cancels the SDK's notifications.
 */
public final class NotificationHelper {
    private NotificationHelper() {
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The id of a message's notification; kind 1 is its download's progress. */
    public static int getNotificationId(PushEntity task, int kind) {
        return notificationId(task.messageId, kind);
    }

    private static int notificationId(String messageId, int kind) {
        return (messageId + "#" + kind).hashCode() & 0x7fffffff;
    }

    /** A message's notification, opening the intent (sent to a receiver when viaReceiver); null without one. */
    @SuppressWarnings("deprecation")
    public static Notification buildNotification(Context context, int notificationId, Intent intent, PushEntity task,
            boolean resident, boolean viaReceiver) {
        if (intent == null) {
            return null;
        }
        PendingIntent pendingIntent = viaReceiver
                ? PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                : PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context).setSmallIcon(AppConfig.iconId)
                .setWhen(System.currentTimeMillis()).setAutoCancel(!resident).build();
        if (resident) {
            notification.flags |= Notification.FLAG_NO_CLEAR;
        }
        setLatestEventInfo(notification, context, task.title, task.content, pendingIntent);
        return notification;
    }

    /** Sets the notification's title, text and what a tap opens. */
    public static void setLatestEventInfo(Notification notification, Context context, CharSequence title,
            CharSequence text, PendingIntent intent) {
        notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);
        notification.contentIntent = intent;
    }

    /** The ids of the named resources of a type in the app's R; names it lacks are left out. */
    public static HashMap<String, Integer> getResourceIds(String type, String[] names) {
        HashMap<String, Integer> ids = new HashMap<String, Integer>();
        try {
            Class<?> r = Class.forName(AppConfig.packageName + ".R$" + type);
            for (String name : names) {
                try {
                    ids.put(name, r.getField(name).getInt(null));
                } catch (ReflectiveOperationException | IllegalArgumentException e) {
                    // not in R
                }
            }
        } catch (ClassNotFoundException e) {
            // no resources of that type
        }
        return ids;
    }

    /** Posts a notification and keeps its id among the ones shown. */
    public static void show(Context context, int id, Notification notification) {
        manager(context).notify(id, notification);
        NotificationIdHelper.add(id);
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

    /** Cancels a message's notification. */
    public static void cancelNotification(Context context, String messageId) {
        cancelNotification(context, notificationId(messageId, 0));
    }

    public static void clearNotifications(Context context) {
        cancelOldest(context, NotificationIdHelper.size());
    }
}
