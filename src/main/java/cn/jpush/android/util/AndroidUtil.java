package cn.jpush.android.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

import cn.jpush.android.JPushConfig;
import cn.jpush.android.JPushGlobals;
import cn.jpush.android.data.AppEntity;
import cn.jpush.android.data.FileEntity;
import cn.jpush.android.data.PushEntity;
import cn.jpush.android.service.PushReceiver;
import cn.jpush.android.service.PushService;

import java.io.File;

/**
 * What the push SDK asks of Android.
 */
public final class AndroidUtil {
    /** The broadcast (after the package name) that a download-only message is done, with its file's path. */
    public static final String ACTION_DOWNLOADED = ".PUSH_DOWNLOADED";
    public static final String EXTRA_PATH = "path";
    private static final String[] NETWORK_TYPE_NAMES = {"UNKNOWN", "GPRS", "EDGE", "UMTS", "CDMA", "EVDO_0",
            "EVDO_A", "1xRTT", "HSDPA", "HSUPA", "HSPA", "IDEN", "EVDO_B", "LTE", "EHRPD", "HSPAP"};

    private static PowerManager.WakeLock wakeLock;
    private static PushReceiver connectivityReceiver;

    private AndroidUtil() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** The active network's type (1 is Wi-Fi), or -1 without one. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? -1 : info.getType();
    }

    /** Whether the push service is not disabled in the package manager. */
    public static boolean isServiceEnabled(Context context) {
        return context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, PushService.class))
                != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The name of a telephony network type. */
    public static String getNetworkTypeName(int type) {
        // Types outside the table fall back to index 0. For example, 13 gives "LTE" and 20 gives
        // "UNKNOWN".
        return type >= 0 && type < NETWORK_TYPE_NAMES.length ? NETWORK_TYPE_NAMES[type] : NETWORK_TYPE_NAMES[0];
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Remembers the current app key as the saved one and listens for connectivity changes. */
    public static synchronized void onServiceCreated(Context context) {
        // The current key is saved first, so a later start can compare against it.
        JPushConfig.setSavedAppKey(JPushGlobals.appKey);
        // Registers at most once; a second service start does not add another receiver.
        if (connectivityReceiver == null) {
            connectivityReceiver = new PushReceiver();
            context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static synchronized void onServiceDestroyed(Context context) {
        // Only a receiver registered here is unregistered, so a destroy without a prior create
        // does not throw.
        if (connectivityReceiver != null) {
            context.unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    public static void onNetworkChanged(Context context, boolean connected) {
        Logger.info(Logger.TAG, connected ? "network connected" : "network not connected");
    }

    /** Whether a receiver takes the action, in this app only when inThisApp is set. */
    public static boolean hasReceiver(Context context, String action, boolean inThisApp) {
        Intent intent = new Intent(action);
        if (inThisApp) {
            intent.setPackage(context.getPackageName());
        }
        // Flag 0 queries with default matching. An empty result means no receiver would get the
        // broadcast.
        return !context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty();
    }

    public static void startLauncherActivity(Context context) {
        // Apps without a launcher activity give null, and then nothing starts.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * What a message's notification opens: a downloaded file, the installed target app, or else this
     * app; in a new task when newTask is set.
     */
    public static Intent getNotificationIntent(Context context, PushEntity task, boolean newTask) {
        Intent intent = null;
        // A file entity without a path falls through to the app's own launch intent.
        if (task instanceof FileEntity && ((FileEntity) task).filePath != null) {
            intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(((FileEntity) task).filePath)), "*/*");
        } else if (task instanceof AppEntity && ((AppEntity) task).targetPackage != null) {
            // The target app's launch intent is null when it is not installed, which also falls
            // back to this app.
            intent = context.getPackageManager().getLaunchIntentForPackage(((AppEntity) task).targetPackage);
        }
        if (intent == null) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        // The result can still be null when this app has no launch intent.
        if (intent != null && newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** Tells the app that a download-only message's file is there. */
    public static void notifyDownloaded(Context context, PushEntity task) {
        // Other entity types send the broadcast with a null path.
        String path = task instanceof AppEntity ? ((AppEntity) task).apkPath
                : task instanceof FileEntity ? ((FileEntity) task).filePath : null;
        // The action is "<package>.PUSH_DOWNLOADED" and it is limited to this package.
        context.sendBroadcast(new Intent(context.getPackageName() + ACTION_DOWNLOADED).setPackage(context.getPackageName())
                .putExtra(EXTRA_PATH, path));
    }

    public static void installApk(Context context, String path) {
        // Needs a new task because the context may not be an activity.
        context.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static synchronized void acquireWakeLock(Context context) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // Created once and reused by every later acquire.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "jpush:service");
            // Not reference counted, so one release ends every acquire made so far.
            wakeLock.setReferenceCounted(false);
        }
        // Times out by itself after 10 seconds if it is never released.
        wakeLock.acquire(10000L);
    }

    public static synchronized void releaseWakeLock() {
        // The isHeld check avoids the exception release would throw once the timeout has already
        // let the lock go.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
