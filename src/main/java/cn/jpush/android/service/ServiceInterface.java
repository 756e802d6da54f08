package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.JPushConfig;
import cn.jpush.android.util.AndroidUtil;

/**
 * The intents to the SDK's services.
 */
public final class ServiceInterface {
    private ServiceInterface() {
    }

    public static void setServiceRunning(Context context, boolean running) {
        JPushConfig.setServiceRunning(context, running);
    }

    /** Whether the stopped push service may connect again: only with a network. */
    public static boolean canRestart(Context context) {
        return AndroidUtil.isNetworkConnected(context);
    }

    /** Asks the push service for a heartbeat after the given delay. */
    public static void requestHeartbeat(Context context, int delayMs) {
        Intent intent = new Intent(context, PushService.class).setAction(PushService.strings[21]);
        intent.putExtra(PushService.strings[22], context.getPackageName());
        intent.putExtra(PushService.strings[36], delayMs);
        context.startService(intent);
    }
}
