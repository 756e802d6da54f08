package cn.jpush.android.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The push service's handler on the main looper: its timers and the connection's events (whose
 * obj is the connection's handle).
 */
final class ServiceHandler extends Handler {
    static final int STOP = 1003;
    static final int DELAYED_HEARTBEAT = 1004;
    /**
     * The plain and delayed heartbeats do the same thing; only forced differs.
     */
    static final int HEARTBEAT = 1005;
    static final int FORCED_HEARTBEAT = 1006;
    static final int RECONNECT = 1011;
    static final int HEARTBEAT_TIMEOUT = 1022;
    static final int CONNECTED = 7301;
    static final int HEARTBEAT_RESPONSE = 7302;
    static final int CONNECT_FAILED = 7303;
    static final int DISCONNECTED = 7304;

    private final PushService service;

    ServiceHandler(PushService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case STOP:
                service.stopSelf();
                break;
            case DELAYED_HEARTBEAT:
            case HEARTBEAT:
                PushService.sendHeartbeat(service, false);
                break;
            case FORCED_HEARTBEAT:
                PushService.sendHeartbeat(service, true);
                break;
            case RECONNECT:
                service.reconnect();
                break;
            case HEARTBEAT_TIMEOUT:
                PushService.onHeartbeatTimeout(service);
                break;
            // For the connection events, obj must be a Long handle, or the cast fails.
            case CONNECTED:
                PushService.onConnected(service, (Long) msg.obj);
                break;
            case HEARTBEAT_RESPONSE:
                PushService.onHeartbeatResponse(service, (Long) msg.obj);
                break;
            case CONNECT_FAILED:
                // arg1 carries the failure code for a failed connect.
                PushService.onConnectFailed(service, (Long) msg.obj, msg.arg1);
                break;
            case DISCONNECTED:
                PushService.onDisconnected(service, (Long) msg.obj);
                break;
            // Unknown codes are ignored.
            default:
                break;
        }
    }
}
