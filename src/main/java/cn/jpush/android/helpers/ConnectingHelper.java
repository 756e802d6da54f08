package cn.jpush.android.helpers;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.JPushConfig;
import cn.jpush.android.JPushGlobals;
import cn.jpush.android.service.ConnectionState;

/**
 * Tells the app of the push connection's state.
 */
public final class ConnectingHelper {
    /** The broadcast action (after the package name) and its extra, true when connected. */
    public static final String ACTION_CONNECTION = ".PUSH_CONNECTION";
    public static final String EXTRA_CONNECTED = "connected";

    private ConnectingHelper() {
    }

    public static void sendConnectionChanged(Context context, ConnectionState state) {
        JPushGlobals.statusInfo = state.name();
        Intent intent = new Intent(context.getPackageName() + ACTION_CONNECTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_CONNECTED, state == ConnectionState.a);
        context.sendBroadcast(intent);
    }

    /** 1 when this device is registered (has a user id), else 0. */
    public static short getIMLoginFlag() {
        return (short) (JPushConfig.getUid() != 0L ? 1 : 0);
    }
}
