package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;

import cn.jpush.android.JPushConfig;
import cn.jpush.android.JPushGlobals;
import cn.jpush.android.util.Logger;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Opens the connection to the push server and reads it until it ends, telling the service's handler
 * of each event.
 */
public final class ConnectTask implements Runnable {
    /** The open connection's handle, 0 when there is none. */
    public static final AtomicLong connection = new AtomicLong();
    /** Set while the connection is being closed on purpose. */
    public static final AtomicBoolean stopping = new AtomicBoolean();

    private static final int CONNECT_TIMEOUT_MS = 10000;

    private final Context context;
    private final Handler handler;
    private final boolean retry;
    private volatile long handle;

    public ConnectTask(Context context, Handler handler, boolean retry) {
        this.context = context;
        this.handler = handler;
        this.retry = retry;
    }

    @Override
    public void run() {
        stopping.set(false);
        String host = JPushConfig.getHost();
        int port = JPushConfig.getPort();
        Logger.debug(Logger.TAG, "connecting to " + host + ":" + port + (retry ? " again" : ""));
        try {
            handle = PushProtocol.open(host, port, CONNECT_TIMEOUT_MS);
        } catch (IOException e) {
            handler.obtainMessage(ServiceHandler.CONNECT_FAILED, 1, 0, 0L).sendToTarget();
            handler.obtainMessage(ServiceHandler.DISCONNECTED, 0L).sendToTarget();
            return;
        }
        if (!JPushGlobals.serviceRunning) {
            // the service went while the socket was opening: the connection is not wanted
            PushProtocol.close(handle);
            return;
        }
        connection.set(handle);
        handler.obtainMessage(ServiceHandler.CONNECTED, handle).sendToTarget();
        try {
            int command;
            while ((command = PushProtocol.read(handle)) >= 0) {
                if (command == PushProtocol.HEARTBEAT_REPLY) {
                    handler.obtainMessage(ServiceHandler.HEARTBEAT_RESPONSE, handle).sendToTarget();
                }
            }
        } catch (IOException e) {
            Logger.debug(Logger.TAG, "connection " + handle + " ended: " + e);
        }
        PushProtocol.close(handle);
        // a connection that close() ended is no news to the service
        if (connection.compareAndSet(handle, 0L)) {
            handler.obtainMessage(ServiceHandler.DISCONNECTED, handle).sendToTarget();
        }
    }

    /** Closes the connection on purpose: the service is not told that it ended. */
    public void close() {
        stopping.set(true);
        connection.compareAndSet(handle, 0L);
        PushProtocol.close(handle);
    }
}
