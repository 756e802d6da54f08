package cn.jpush.android.helpers;

import java.util.LinkedList;

/**
 * The ids of the notifications shown, oldest first.
 */
public final class NotificationIdHelper {
    private static final LinkedList<Integer> ids = new LinkedList<Integer>();

    private NotificationIdHelper() {
    }

    public static synchronized int size() {
        return ids.size();
    }

    public static synchronized boolean contains(int id) {
        return ids.contains(id);
    }

    public static synchronized void add(int id) {
        ids.addLast(id);
    }

    /** Removes and returns the oldest id, or 0 when there is none. */
    public static synchronized int removeOldest() {
        return ids.isEmpty() ? 0 : ids.removeFirst();
    }
}
