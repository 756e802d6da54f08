package cn.jpush.android.service;

/** Waits its delay, then has the service reconnect when it needs to. */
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
        service.reconnect();
    }
}
