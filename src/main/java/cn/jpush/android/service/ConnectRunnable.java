package cn.jpush.android.service;

import cn.jpush.android.JPushGlobals;

/** Waits its delay, then has the service reconnect when it still runs and needs to. */
final class ConnectRunnable implements Runnable {
    private final PushService service;
    private final long delayMs;

    ConnectRunnable(PushService service, long delayMs) {
        this.service = service;
        this.delayMs = delayMs;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(delayMs);
        } catch (InterruptedException e) {
            return;
        }
        if (JPushGlobals.serviceRunning) {
            service.reconnect();
        }
    }
}
