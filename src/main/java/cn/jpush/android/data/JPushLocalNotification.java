package cn.jpush.android.data;

import java.io.Serializable;

/**
 * A notification that the app asks the SDK to show at a given time.
 */
public class JPushLocalNotification implements Serializable {
    private static final long serialVersionUID = 1L;

    public long notificationId;
    public String title;
    public String content;
    /** When to show it, in milliseconds since the epoch. */
    public long broadcastTime;
}
