package cn.jpush.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import cn.jpush.android.JPushConfig;
import cn.jpush.android.JPushGlobals;
import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.helpers.ConnectingHelper;
import cn.jpush.android.helpers.PushServiceBinder;
import cn.jpush.proto.core.packet.JsonRequest;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private Application app;
    private PushServer server;
    private ServiceController<PushService> controller;
    private PushService service;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Port 0: the server takes a free port, and setPort saves it where the service reads it.
        server = PushServer.start(0);
        setPort(server.getPort());
    }

    @After
    public void tearDown() throws IOException {
        // Null when a test has already destroyed the service.
        if (controller != null) {
            controller.destroy();
        }
        server.stop();
    }

    private void setPort(int port) {
        // commit rather than apply, so the port is written before the service starts.
        app.getSharedPreferences(JPushConfig.PREFS, Context.MODE_PRIVATE).edit().putInt(JPushConfig.PORT, port).commit();
    }

    private void startService() {
        controller = Robolectric.buildService(PushService.class).create();
        service = controller.get();
    }

    /** Starts the service without its connect thread. */
    private void startServiceUnconnected() {
        // A static flag; it is restored in finally so a failed start cannot leave it off for later
        // tests.
        JPushGlobals.connectThreadEnabled = false;
        try {
            startService();
        } finally {
            JPushGlobals.connectThreadEnabled = true;
        }
    }

    /** Runs the main looper's due tasks until the condition holds (5 s at most). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 250 tries at 20 ms each. The sleep lets background threads work between idles of the
        // paused main looper.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more so a timeout fails the test instead of returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    private static void advance(long ms) {
        // Moves the main looper's clock on and runs every task that falls due within ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private long nextTaskIn() {
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()
                - android.os.SystemClock.uptimeMillis();
    }

    private List<Boolean> connectionBroadcasts() {
        List<Boolean> states = new ArrayList<Boolean>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // The action is the package name followed by ACTION_CONNECTION. Each broadcast adds
            // its connected flag, in order.
            if ((app.getPackageName() + ConnectingHelper.ACTION_CONNECTION).equals(intent.getAction())) {
                states.add(intent.getBooleanExtra(ConnectingHelper.EXTRA_CONNECTED, false));
            }
        }
        return states;
    }

    @Test
    public void startConnectsAndTheHeartbeatReplyRunsTheReports() throws Exception {
        app.getSharedPreferences(JPushConfig.PREFS, Context.MODE_PRIVATE).edit().putString("app_key", "old")
                .putLong("uid", 5L).commit();
        startService();
        // another app key's registration is cleared and the current key saved
        assertEquals(0L, JPushConfig.getUid());
        assertEquals("a13c3f231e31b7f2f02e4de3", JPushConfig.getSavedAppKey());
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // Starting the service schedules an alarm aimed at AlarmReceiver.
        assertEquals(AlarmReceiver.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
        assertTrue(controller.get().onBind(new Intent()) instanceof PushServiceBinder);

        waitFor(() -> service.connected);
        assertEquals(List.of(true), connectionBroadcasts());
        for (long id : new long[] {42L, 43L}) {
            JPushLocalNotification local = new JPushLocalNotification();
            local.notificationId = id;
            // Time 0 is long past and Long.MAX_VALUE never comes, so only 42 is due.
            local.broadcastTime = id == 42L ? 0L : Long.MAX_VALUE;
            LocalNotificationManager.getInstance(app).add(app, local);
        }
        advance(15000);
        waitFor(() -> service.lastHeartbeatTime != 0L);
        // The reply cancelled the heartbeat's timeout.
        assertFalse(service.serviceHandler.hasMessages(ServiceHandler.HEARTBEAT_TIMEOUT));
        assertEquals(0, service.missedHeartbeats);
        // a local notification that has come due is shown at the heartbeat, a later one waits
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(42) != null);
        // the heartbeat, then the app, device and status reports
        waitFor(() -> server.received().size() == 4);
        assertEquals(List.of(2, 11, 11, 11), server.received());

        // within 30 s of the last heartbeat only a forced one is sent
        PushService.sendHeartbeat(service, false);
        PushService.sendHeartbeat(service, true);
        waitFor(() -> server.received().size() == 7);
        // A short wait, so that any late send shows up before the final check.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // the status report is not due again within a day
        assertEquals(List.of(2, 11, 11, 11, 2, 11, 11), server.received());
    }

    @Test
    public void aMissedHeartbeatIsRetriedThenTheConnectionIsRemade() throws Exception {
        // A server that accepts connections but never answers, so every heartbeat goes unanswered.
        final ServerSocket silent = new ServerSocket(0);
        // Written by the acceptor thread and read by the test thread.
        final List<Socket> accepted = new java.util.concurrent.CopyOnWriteArrayList<Socket>();
        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    accepted.add(silent.accept());
                }
            } catch (IOException e) {
                // closed
            }
        });
        acceptor.start();
        setPort(silent.getLocalPort());
        try {
            startService();
            waitFor(() -> service.connected);
            // 15 s to the heartbeat plus 10 s with no reply make one miss, and another heartbeat
            // is scheduled.
            advance(15000 + 10000);
            assertEquals(1, service.missedHeartbeats);
            assertTrue(service.serviceHandler.hasMessages(ServiceHandler.HEARTBEAT));
            // The retry comes 5 s later and times out after 10 s. The second miss drops the
            // connection.
            advance(5000 + 10000);
            assertEquals(2, service.missedHeartbeats);
            assertEquals(0L, ConnectTask.connection.get());
            // The reconnect follows after 3 s and opens a second socket.
            advance(3000);
            waitFor(() -> accepted.size() == 2 && ConnectTask.connection.get() != 0L);
            // A new connection starts with no misses.
            waitFor(() -> service.missedHeartbeats == 0);
        } finally {
            // Closing the socket ends the acceptor's loop with an IOException.
            silent.close();
        }
    }

    @Test
    public void whenTheServerGoesTheServiceReconnectsWithBackOff() throws Exception {
        int port = server.getPort();
        startService();
        waitFor(() -> service.connected);
        // Stopping the server drops the connection, which is broadcast as false.
        server.stop();
        waitFor(() -> !service.connected);
        assertEquals(List.of(true, false), connectionBroadcasts());
        // After the drop the first reconnect waits 3 s.
        assertEquals(3000, nextTaskIn());
        advance(3000);
        // the server is still gone: the next try comes after twice the wait
        waitFor(() -> service.retryCount == 2);
        assertEquals(6000, nextTaskIn());
        // Same port, so the saved setting still finds the server.
        server = PushServer.start(port);
        advance(6000);
        waitFor(() -> service.connected);
        // A successful connect resets the retry count.
        assertEquals(0, service.retryCount);
    }

    @Test
    public void reconnectWaitIsCappedAndStopsOffWifiAfterFiveTries() {
        app.getSharedPreferences(JPushConfig.PREFS, Context.MODE_PRIVATE).edit().putInt(JPushConfig.HEARTBEAT, 20).commit();
        startServiceUnconnected();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Five tries already made. On Wi-Fi the wait is only capped.
        service.retryCount = 5;
        service.scheduleReconnect();
        // 3 s x 2^5 is capped at half the 20 s heartbeat interval
        assertEquals(10000, nextTaskIn());

        // Clears the pending reconnect so the mobile case starts with none.
        service.serviceHandler.removeCallbacksAndMessages(null);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Off Wi-Fi, five tries are the limit, so no reconnect is scheduled.
        service.scheduleReconnect();
        assertFalse(service.serviceHandler.hasMessages(ServiceHandler.RECONNECT));
    }

    @Test
    public void commandsWithoutActionOrExtrasAreIgnoredAndOthersReachTheirBranch() {
        startService();
        ShadowLog.clear();
        // A null intent, and an intent without extras, still return START_STICKY.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
        assertEquals(Service.START_STICKY, service.onStartCommand(new Intent("x"), 0, 2));
        // the action is logged only once it is taken up
        assertFalse(logged("x"));

        // every hidden action is "": an empty action takes the message-receipt branch, which finds no message id
        service.onStartCommand(new Intent("").putExtra("", 1), 0, 3);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.type == android.util.Log.ERROR && item.tag.isEmpty()));

        // An unknown action with an extra is logged, along with the method name.
        service.onStartCommand(new Intent("other").putExtra("k", 1), 0, 4);
        assertTrue(logged("other"));
        assertTrue(logged("cn.jpush.android.service.PushService.onStartCommand"));
    }

    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aRequestIsHeldUntilConnectedOrItsTimeout() throws Exception {
        startServiceUnconnected();
        // Timeouts of 20 s and 1 s. After 1 s unconnected, only the first request is still held.
        service.handlerThread.sendRequest(new JsonRequest(1L, "key", "{\"a\":1}"), 20000);
        service.handlerThread.sendRequest(new JsonRequest(2L, "key", "{\"b\":2}"), 1000);
        // Lets the worker thread take both requests before the clock moves on.
        Thread.sleep(100);
        advance(1000);
        Thread.sleep(100);
        service.reconnect();
        waitFor(() -> service.connected);
        // only the first request outlived its timeout
        waitFor(() -> server.received().size() == 1);
        Thread.sleep(100);
        assertEquals(List.of(11), server.received());
    }

    @Test
    public void aServiceDestroyedBeforeItConnectsNeverConnects() throws Exception {
        startServiceUnconnected();
        controller.destroy();
        controller = null;
        // the connect thread that wakes after the service went does not reconnect
        new ConnectRunnable(service, 0L).run();
        // executor stays null because no connection work was set up.
        assertEquals(null, service.executor);
        // a connect task whose socket opens after the service went closes it and returns
        Thread task = new Thread(new ConnectTask(app, service.serviceHandler, false));
        task.start();
        // The 2 s bound makes a hanging task fail the test instead of blocking it.
        task.join(2000);
        assertFalse(task.isAlive());
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0L, ConnectTask.connection.get());
        assertEquals(List.of(), connectionBroadcasts());
        assertEquals(List.of(), server.received());
    }

    @Test
    public void aSecondConnectClosesTheFirstWithoutTellingTheService() throws Exception {
        startService();
        waitFor(() -> service.connected);
        long first = ConnectTask.connection.get();
        // Set as if two heartbeats had been missed. The new connection resets the count.
        service.missedHeartbeats = 2;
        service.serviceHandler.sendEmptyMessage(ServiceHandler.RECONNECT);
        waitFor(() -> ConnectTask.connection.get() > first && service.missedHeartbeats == 0);
        // The first connection is closed, so a send on it fails.
        assertFalse(PushProtocol.send(first, new JsonRequest(1L, "key", "{}")));
        // Two true broadcasts and no false one: closing the first connection is not reported.
        assertEquals(List.of(true, true), connectionBroadcasts());
    }

    @Test
    public void withoutAnAppKeyTheServiceNeitherConnectsNorTakesCommandsButStops() throws Exception {
        // Removing the manifest meta-data leaves the service without an app key.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("JPUSH_APPKEY");
        startService();
        // no connect thread starts: the worker that a connection needs was never made
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.connected);
        // The command is not taken up, and the service stops itself shortly after.
        service.onStartCommand(new Intent("").putExtra("", 1), 0, 1);
        advance(100);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void destroyStopsTimersWorkerConnectionAndExecutor() throws Exception {
        startService();
        waitFor(() -> service.connected);
        controller.destroy();
        controller = null;
        assertFalse(service.serviceHandler.hasMessages(ServiceHandler.HEARTBEAT));
        // Waits up to 2 s for the worker thread to end.
        service.handlerThread.join(2000);
        assertFalse(service.handlerThread.isAlive());
        assertEquals(0L, ConnectTask.connection.get());
        assertTrue(service.executor.isShutdown());
    }
}
