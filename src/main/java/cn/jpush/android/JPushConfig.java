package cn.jpush.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.belsanex.cn.ganga.base.IUtils;


/**
 * The push SDK's settings and state, kept in SharedPreferences. The push server's host and port and
 * the heartbeat interval default to the application's meta-data (JPUSH_HOST, JPUSH_PORT,
 * JPUSH_HEARTBEAT) and may be set here instead.
 */
public final class JPushConfig {
    public static final String PREFS = "jpush_config";
    public static final String HOST = "push_host";
    public static final String PORT = "push_port";
    public static final String HEARTBEAT = "heartbeat_interval";
    private static final String APP_KEY = "app_key";
    private static final String UID = "uid";
    private static final String SID = "sid";
    private static final String RID = "rid";
    private static final String SERVICE_STOPPED = "service_stopped";
    private static final String SERVICE_RUNNING = "service_running";
    private static final String PUSH_ENABLED = "push_enabled";
    private static final String MAX_NOTIFICATIONS = "max_notifications";
    private static final String LAST_STATUS_REPORT = "last_status_report";
    private static final long STATUS_REPORT_PERIOD = 24L * 3600 * 1000;

    private static Context context;
    private static SharedPreferences prefs;

    private JPushConfig() {
    }

    /** Opens the settings; done by JPushGlobals.init. */
    static void init(Context appContext) {
        context = appContext;
        prefs = prefs(appContext);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getHost() {
        return prefs.getString(HOST, IUtils.getMetaDataString(context, "JPUSH_HOST"));
    }

    public static int getPort() {
        return prefs.getInt(PORT, Integer.parseInt(IUtils.getMetaDataString(context, "JPUSH_PORT")));
    }

    /** In seconds; 290 until the settings are opened. */
    public static int getHeartbeatInterval() {
        if (prefs == null) {
            return 290;
        }
        String meta = IUtils.getMetaDataString(context, "JPUSH_HEARTBEAT");
        return prefs.getInt(HEARTBEAT, meta == null ? 290 : Integer.parseInt(meta));
    }

    public static String getSavedAppKey() {
        return prefs.getString(APP_KEY, null);
    }

    public static void setSavedAppKey(String appKey) {
        prefs.edit().putString(APP_KEY, appKey).apply();
    }

    public static long getUid() {
        return prefs.getLong(UID, 0L);
    }

    public static int getSid() {
        return prefs.getInt(SID, 0);
    }

    public static long getRid() {
        return prefs.getLong(RID, 0L);
    }

    /** Forgets the registration made under another app key. */
    public static void clearRegistration() {
        prefs.edit().remove(UID).remove(SID).remove(RID).apply();
    }

    public static int getServiceStopped(Context context) {
        return prefs(context).getInt(SERVICE_STOPPED, 0);
    }

    public static void setServiceStopped(Context context, int stopped) {
        prefs(context).edit().putInt(SERVICE_STOPPED, stopped).apply();
    }

    public static void setServiceRunning(Context context, boolean running) {
        prefs(context).edit().putBoolean(SERVICE_RUNNING, running).apply();
    }

    public static void setPushEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(PUSH_ENABLED, enabled).apply();
    }

    public static void setNotificationBuilder(Context context, String name, String id) {
        prefs(context).edit().putString("notification_builder_" + id, name).apply();
    }

    public static int getMaxNotificationCount(Context context) {
        return prefs(context).getInt(MAX_NOTIFICATIONS, 5);
    }

    public static void setMaxNotificationCount(Context context, int count) {
        prefs(context).edit().putInt(MAX_NOTIFICATIONS, count).apply();
    }

    public static void setOpenedActivity(Context context, String className) {
        prefs(context).edit().putString("opened_activity", className).apply();
    }

    public static void setReceiverClass(Context context, String className) {
        prefs(context).edit().putString("receiver_class", className).apply();
    }

    public static boolean isAppStateReportEnabled() {
        return prefs.getBoolean("app_state_report", true);
    }

    public static boolean isDeviceStateReportEnabled() {
        return prefs.getBoolean("device_state_report", true);
    }

    public static boolean isStatusReportEnabled() {
        return prefs.getBoolean("status_report", true);
    }

    /** Whether a day has passed since the last status report. */
    public static boolean isStatusReportDue(Context context) {
        return System.currentTimeMillis() - prefs(context).getLong(LAST_STATUS_REPORT, 0L) >= STATUS_REPORT_PERIOD;
    }

    public static void setStatusReported(Context context) {
        prefs(context).edit().putLong(LAST_STATUS_REPORT, System.currentTimeMillis()).apply();
    }
}
