package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import cn.jpush.android.util.Logger;
import cn.jpush.proto.core.packet.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends requests to the push server on its own thread. A request made while there is no connection
 * is held until the connection is made or its timeout passes.
 */
final class ConnectionWorker extends HandlerThread {
    private final Handler handler;
    private final List<Request> held = new ArrayList<Request>();
    private boolean connected;

    ConnectionWorker(Context context, Handler serviceHandler) {
        super("JPush-worker");
        start();
        handler = new Handler(getLooper());
    }

    void sendRequest(final Request request, int timeoutMs) {
        handler.post(() -> {
            if (connected && PushProtocol.send(ConnectTask.connection.get(), request)) {
                return;
            }
            held.add(request);
            handler.postDelayed(() -> {
                if (held.remove(request)) {
                    Logger.warn(Logger.TAG, "request " + request.command + " timed out");
                }
            }, request, timeoutMs);
        });
    }

    void onConnected() {
        handler.post(() -> {
            connected = true;
            for (Request request : held) {
                handler.removeCallbacksAndMessages(request);
                PushProtocol.send(ConnectTask.connection.get(), request);
            }
            held.clear();
        });
    }

    void onDisconnected() {
        handler.post(() -> connected = false);
    }
}
