package cn.jpush.android;

import android.content.Context;

import com.belsanex.cn.ganga.base.IUtils;

import cn.jpush.android.util.StringUtils;

/**
 * The push SDK's process-wide state.
 */
public final class JPushGlobals {
    public static String appKey;
    public static volatile boolean serviceRunning;
    /** Whether the service keeps a connect thread for its connection. */
    public static boolean connectThreadEnabled = true;
    /** Whether the network is up, as the last connectivity change told. */
    public static volatile boolean networkConnected = true;
    /** The last connection state, as the service logs it. */
    public static String statusInfo = "";

    private JPushGlobals() {
    }

    /** Reads the app key (meta-data JPUSH_APPKEY) and opens the settings; false without an app key. */
    public static boolean init(Context context) {
        Context appContext = context.getApplicationContext();
        appKey = IUtils.getMetaDataString(appContext, "JPUSH_APPKEY");
        if (StringUtils.isEmpty(appKey)) {
            return false;
        }
        JPushConfig.init(appContext);
        AppConfig.iconId = appContext.getApplicationInfo().icon;
        AppConfig.packageName = appContext.getPackageName();
        return true;
    }
}
