package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.JPushConfig;
import cn.jpush.android.data.PushEntity;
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
        // Only connectivity is checked here. Whether push was stopped is checked separately by
        // isPushStopped.
        return AndroidUtil.isNetworkConnected(context);
    }

    /** Asks the push service for a heartbeat after the given delay. */
    public static void requestHeartbeat(Context context, int delayMs) {
        // The action and extra keys come from PushService's table, so they must match what
        // PushService reads.
        Intent intent = new Intent(context, PushService.class).setAction(PushService.strings[21]);
        intent.putExtra(PushService.strings[22], context.getPackageName());
        // The delay is in milliseconds.
        intent.putExtra(PushService.strings[36], delayMs);
        context.startService(intent);
    }

    public static void startPushService(Context context) {
        context.startService(new Intent(context, PushService.class));
    }

    /** Whether push was stopped. */
    public static boolean isPushStopped(Context context) {
        // Any positive stored value counts as stopped.
        return JPushConfig.getServiceStopped(context) > 0;
    }

    /** Tells the push service that the network is up: it connects, or sends a heartbeat. */
    public static void onNetworkUp(Context context) {
        sendConnectionState(context, ConnectionState.a);
    }

    public static void onNetworkDown(Context context) {
        sendConnectionState(context, ConnectionState.b);
    }

    private static void sendConnectionState(Context context, ConnectionState state) {
        // The state travels as its enum name, so the receiving side must map it back through that
        // name.
        context.startService(new Intent(context, PushService.class).setAction(PushService.strings[60])
                .putExtra(PushService.strings[61], state.name()));
    }

    /** Has the push service send the receipt of a message with its status code. */
    public static void reportMessage(Context context, String messageId, int code) {
        context.startService(new Intent(context, PushService.class).setAction(PushService.strings[55])
                .putExtra(PushService.strings[44], messageId).putExtra(PushService.strings[28], code));
    }

    /** Has the push service send a JSON report. */
    public static void reportJson(Context context, String json) {
        context.startService(new Intent(context, PushService.class).setAction(PushService.strings[53])
                .putExtra(PushService.strings[50], json));
    }

    public static void executeDownload(Context context, PushEntity entity) {
        // This goes to DownloadService, not to the push service.
        context.startService(new Intent(context, DownloadService.class).putExtra(DownloadService.stringTable[2], entity));
    }
}
