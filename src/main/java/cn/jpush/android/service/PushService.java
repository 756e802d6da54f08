/*
 * Keeps a push-server connection alive as an Android Service and reacts to commands sent to it as
 * intents. onCreate builds the message handler, the ConnectionWorker and a repeating wake-up
 * alarm, then onStartCommand dispatches each intent action, matched against entries of the decoded
 * strings table, to connect, heartbeat, stop, request or notification-setting handlers. The
 * connection itself runs as a ConnectTask on a single-thread executor, and ConnectTask.connection
 * holds its id, with zero meaning no connection. Static callbacks such as onConnected,
 * onDisconnected, onHeartbeatResponse and onHeartbeatTimeout take the service and update its
 * shared counters and flags. They then post delayed RECONNECT, HEARTBEAT or HEARTBEAT_TIMEOUT
 * messages to serviceHandler, which drives the next step.
 */
package cn.jpush.android.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import cn.jpush.android.JPushConfig;
import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.helpers.ConnectingHelper;
import cn.jpush.android.util.AndroidUtil;
import cn.jpush.android.util.DataCleaner;
import cn.jpush.android.util.StringUtils;
import cn.jpush.android.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Push SDK 服务。
 *
 */
public class PushService extends Service {

    /**
     * Set in onCreate only after JPushGlobals.init succeeds and AndroidUtil.isServiceEnabled
     * agrees; while false, onStartCommand ignores every intent and posts STOP, and onCreate does
     * not start the connect thread.
     */
    private boolean serviceEnabled = false;

    /**
     * Created in onCreate only when serviceEnabled is true, so it stays null otherwise; it is told
     * about connect and disconnect events, carries outgoing requests and is quit in onDestroy.
     */
    ConnectionWorker handlerThread;

    /**
     * Built in onCreate and handed out by onBind, so a bind that arrives before onCreate would
     * receive null.
     */
    private cn.jpush.android.BaseBinder binder = null;

    /**
     * Id of the thread that ran onCreate, recorded there for other code to compare against.
     */
    public static long mainThreadId;

    /**
     * Decoded text used throughout the service as log tags, log messages, intent action names and
     * extras keys; strings[3] is the tag passed to most Logger calls, so indices must not shift.
     */
    static final String[] strings;
    static {
        // Holds the encoded form of the entry being decoded on the current pass of the loop.
        String temp = "";
        // All 74 slots are written, slot 0 by the default case and slot 73 by case 72.
        String[] decoded = new String[74];
        // Selects the switch case for the next pass; starting at -1 sends the first pass to the
        // default case.
        int index = -1;
        // Slot that the current pass writes; each case sets it to the slot the following pass will
        // fill.
        int count = 0;
        // The label lets case 72 leave the otherwise endless while loop once the last slot is
        // filled.
        decodeLoop:
        while (true) {
            char[] array = temp.toCharArray();
            int len = array.length;
            // XOR with a repeating five-value key; an empty string passes through unchanged
            int i = 0;
            if (len > 0) do {
                char c = array[i];
                // The key cycles every five characters, so character positions 0 and 5 use the
                // same value, as do 1 and 6, and so on.
                switch (i % 5) {
                    case 0:
                        c = (char) (c ^ 78);
                        break;
                    case 1:
                        c = (char) (c ^ 6);
                        break;
                    case 2:
                        c = (char) (c ^ 75);
                        break;
                    case 3:
                        c = (char) (c ^ 12);
                        break;
                    default:
                        c = (char) (c ^ 75);
                        break;
                }
                array[i] = c;
                i++;
            } while (i < len);
            // Interning makes equal decoded strings share one instance, but the action checks in
            // onStartCommand still compare with equals.
            String str = new String(array).intern();
            // Case k writes slot k+1 and advances index to k+1, so the chain runs default, 0, 1
            // and on up to 72; reordering the count or index assignments would overwrite or skip
            // slots.
            switch (index) {
                default:
                    decoded[count] = str;
                    temp = "";
                    count = 1;
                    index = 0;
                    break;
                case 0:
                    decoded[count] = str;
                    temp = "";
                    count = 2;
                    index = 1;
                    break;
                case 1:
                    decoded[count] = str;
                    temp = "";
                    count = 3;
                    index = 2;
                    break;
                case 2:
                    decoded[count] = str;
                    temp = "";
                    count = 4;
                    index = 3;
                    break;
                case 3:
                    decoded[count] = str;
                    temp = "";
                    count = 5;
                    index = 4;
                    break;
                case 4:
                    decoded[count] = str;
                    temp = "";
                    index = 5;
                    count = 6;
                    break;
                case 5:
                    decoded[count] = str;
                    temp = "";
                    count = 7;
                    index = 6;
                    break;
                case 6:
                    decoded[count] = str;
                    temp = "";
                    count = 8;
                    index = 7;
                    break;
                case 7:
                    decoded[count] = str;
                    temp = "";
                    count = 9;
                    index = 8;
                    break;
                case 8:
                    decoded[count] = str;
                    temp = "";
                    count = 10;
                    index = 9;
                    break;
                case 9:
                    decoded[count] = str;
                    temp = "";
                    index = 10;
                    count = 11;
                    break;
                case 10:
                    decoded[count] = str;
                    temp = "";
                    count = 12;
                    index = 11;
                    break;
                case 11:
                    decoded[count] = str;
                    temp = "";
                    count = 13;
                    index = 12;
                    break;
                case 12:
                    decoded[count] = str;
                    temp = "";
                    count = 14;
                    index = 13;
                    break;
                case 13:
                    decoded[count] = str;
                    temp = "";
                    count = 15;
                    index = 14;
                    break;
                case 14:
                    decoded[count] = str;
                    temp = "";
                    count = 16;
                    index = 15;
                    break;
                case 15:
                    decoded[count] = str;
                    temp = "";
                    index = 16;
                    count = 17;
                    break;
                case 16:
                    decoded[count] = str;
                    temp = "";
                    count = 18;
                    index = 17;
                    break;
                case 17:
                    decoded[count] = str;
                    temp = "";
                    count = 19;
                    index = 18;
                    break;
                case 18:
                    decoded[count] = str;
                    temp = "";
                    count = 20;
                    index = 19;
                    break;
                case 19:
                    decoded[count] = str;
                    temp = "";
                    count = 21;
                    index = 20;
                    break;
                case 20:
                    decoded[count] = str;
                    temp = "";
                    count = 22;
                    index = 21;
                    break;
                case 21:
                    decoded[count] = str;
                    temp = "";
                    count = 23;
                    index = 22;
                    break;
                case 22:
                    decoded[count] = str;
                    temp = "";
                    index = 23;
                    count = 24;
                    break;
                case 23:
                    decoded[count] = str;
                    temp = "";
                    count = 25;
                    index = 24;
                    break;
                case 24:
                    decoded[count] = str;
                    temp = "";
                    count = 26;
                    index = 25;
                    break;
                case 25:
                    decoded[count] = str;
                    temp = "";
                    count = 27;
                    index = 26;
                    break;
                case 26:
                    decoded[count] = str;
                    temp = "";
                    count = 28;
                    index = 27;
                    break;
                case 27:
                    decoded[count] = str;
                    temp = "";
                    count = 29;
                    index = 28;
                    break;
                case 28:
                    decoded[count] = str;
                    temp = "";
                    index = 29;
                    count = 30;
                    break;
                case 29:
                    decoded[count] = str;
                    temp = "";
                    count = 31;
                    index = 30;
                    break;
                case 30:
                    decoded[count] = str;
                    temp = "";
                    count = 32;
                    index = 31;
                    break;
                case 31:
                    decoded[count] = str;
                    temp = "";
                    index = 32;
                    count = 33;
                    break;
                case 32:
                    decoded[count] = str;
                    temp = "";
                    count = 34;
                    index = 33;
                    break;
                case 33:
                    decoded[count] = str;
                    temp = "";
                    count = 35;
                    index = 34;
                    break;
                case 34:
                    decoded[count] = str;
                    temp = "";
                    count = 36;
                    index = 35;
                    break;
                case 35:
                    decoded[count] = str;
                    temp = "";
                    index = 36;
                    count = 37;
                    break;
                case 36:
                    decoded[count] = str;
                    temp = "";
                    count = 38;
                    index = 37;
                    break;
                case 37:
                    decoded[count] = str;
                    temp = "";
                    count = 39;
                    index = 38;
                    break;
                case 38:
                    decoded[count] = str;
                    temp = "";
                    index = 39;
                    count = 40;
                    break;
                case 39:
                    decoded[count] = str;
                    temp = "";
                    count = 41;
                    index = 40;
                    break;
                case 40:
                    decoded[count] = str;
                    temp = "";
                    count = 42;
                    index = 41;
                    break;
                case 41:
                    decoded[count] = str;
                    temp = "";
                    count = 43;
                    index = 42;
                    break;
                case 42:
                    decoded[count] = str;
                    temp = "";
                    count = 44;
                    index = 43;
                    break;
                case 43:
                    decoded[count] = str;
                    temp = "";
                    index = 44;
                    count = 45;
                    break;
                case 44:
                    decoded[count] = str;
                    temp = "";
                    count = 46;
                    index = 45;
                    break;
                case 45:
                    decoded[count] = str;
                    temp = "";
                    count = 47;
                    index = 46;
                    break;
                case 46:
                    decoded[count] = str;
                    temp = "";
                    count = 48;
                    index = 47;
                    break;
                case 47:
                    decoded[count] = str;
                    temp = "";
                    count = 49;
                    index = 48;
                    break;
                case 48:
                    decoded[count] = str;
                    temp = "";
                    count = 50;
                    index = 49;
                    break;
                case 49:
                    decoded[count] = str;
                    temp = "";
                    index = 50;
                    count = 51;
                    break;
                case 50:
                    decoded[count] = str;
                    temp = "";
                    count = 52;
                    index = 51;
                    break;
                case 51:
                    decoded[count] = str;
                    temp = "";
                    count = 53;
                    index = 52;
                    break;
                case 52:
                    decoded[count] = str;
                    temp = "";
                    count = 54;
                    index = 53;
                    break;
                case 53:
                    decoded[count] = str;
                    temp = "";
                    count = 55;
                    index = 54;
                    break;
                case 54:
                    decoded[count] = str;
                    temp = "";
                    index = 55;
                    count = 56;
                    break;
                case 55:
                    decoded[count] = str;
                    temp = "";
                    count = 57;
                    index = 56;
                    break;
                case 56:
                    decoded[count] = str;
                    temp = "";
                    count = 58;
                    index = 57;
                    break;
                case 57:
                    decoded[count] = str;
                    temp = "";
                    index = 58;
                    count = 59;
                    break;
                case 58:
                    decoded[count] = str;
                    temp = "";
                    count = 60;
                    index = 59;
                    break;
                case 59:
                    decoded[count] = str;
                    temp = "";
                    count = 61;
                    index = 60;
                    break;
                case 60:
                    decoded[count] = str;
                    temp = "";
                    count = 62;
                    index = 61;
                    break;
                case 61:
                    decoded[count] = str;
                    temp = "";
                    index = 62;
                    count = 63;
                    break;
                case 62:
                    decoded[count] = str;
                    temp = "";
                    count = 64;
                    index = 63;
                    break;
                case 63:
                    decoded[count] = str;
                    temp = "";
                    count = 65;
                    index = 64;
                    break;
                case 64:
                    decoded[count] = str;
                    temp = "";
                    count = 66;
                    index = 65;
                    break;
                case 65:
                    decoded[count] = str;
                    temp = "";
                    index = 66;
                    count = 67;
                    break;
                case 66:
                    decoded[count] = str;
                    temp = "";
                    count = 68;
                    index = 67;
                    break;
                case 67:
                    decoded[count] = str;
                    temp = "";
                    count = 69;
                    index = 68;
                    break;
                case 68:
                    decoded[count] = str;
                    temp = "";
                    index = 69;
                    count = 70;
                    break;
                case 69:
                    decoded[count] = str;
                    temp = "";
                    count = 71;
                    index = 70;
                    break;
                case 70:
                    decoded[count] = str;
                    temp = "";
                    count = 72;
                    index = 71;
                    break;
                case 71:
                    decoded[count] = str;
                    temp = "";
                    count = 73;
                    index = 72;
                    break;
                case 72:
                    decoded[count] = str;
                    // Last entry written; leaving the loop here is the only exit from the
                    // while(true).
                    break decodeLoop;
            }
        }
        // The table is published only after every slot has been filled.
        strings = decoded;
        temp = "";
        // pushTag is decoded in one pass with the same five-value key as the table entries,
        // outside the table loop.
        char[] ca0 = temp.toCharArray();
        int len0 = ca0.length;
        int pos = 0;
        if (len0 > 0) do {
            char c0 = ca0[pos];
            switch (pos % 5) {
                case 0:
                    c0 ^= 78;
                    break;
                case 1:
                    c0 ^= 6;
                    break;
                case 2:
                    c0 ^= 75;
                    break;
                case 3:
                    c0 ^= 12;
                    break;
                default:
                    c0 ^= 75;
            }
            ca0[pos] = c0;
            ++pos;
        } while (pos < len0);
        pushTag = new String(ca0).intern();
        // flagC and flagD start false here and are later passed with pushTag to
        // StatusReportHelper.report in onHeartbeatResponse.
        flagC = false;
        flagD = false;
    }

    /**
     * Declared after the static block but assigned inside it, which Java allows for a plain
     * assignment; because these declarations have no initializers the block's values stand,
     * whereas adding an initializer here would overwrite them, since static initializers run in
     * textual order.
     */
    public static String pushTag;

    public static boolean flagC;

    public static boolean flagD;

    /**
     * Reset to 0 in onConnected and incremented after each handled disconnect; scheduleReconnect
     * uses it as the backoff exponent and stops scheduling once it reaches 5 on a network type
     * other than 1.
     */
    int retryCount = 0;
    /**
     * Counts heartbeat timeouts since the last response; incremented in onHeartbeatTimeout and
     * cleared on connect, disconnect and every heartbeat response.
     */
    int missedHeartbeats = 0;
    /**
     * True only between onConnected and onDisconnected; together with ConnectTask.connection it
     * decides whether reconnect and onHeartbeatTimeout treat the link as healthy, connecting or
     * lost.
     */
    boolean connected = false;

    /**
     * Time of the last heartbeat response; starting at 0 means the first unforced sendHeartbeat
     * always passes its 30-second check.
     */
    long lastHeartbeatTime = 0L;

    /**
     * Every timer in this class is a message on this handler, so removing or checking a message
     * type is how pending heartbeats and reconnects are cancelled or deduplicated.
     */
    ServiceHandler serviceHandler;

    /**
     * The task for the current or latest connection attempt; connect closes it before replacing
     * it, and shutdownConnection and onHeartbeatTimeout close it to drop the link.
     */
    ConnectTask connectTask;
    /**
     * Runs connectTask; connect replaces it with a fresh single-thread executor on each attempt
     * after shutting the old one down.
     */
    ExecutorService executor;

    /**
     * 重连 JPush 服务器。
     */
    final void reconnect() {
        // Three outcomes: an attempt already in progress (id set but not connected) is left alone,
        // a lost or unresponsive link is replaced, and a healthy link is kept.
        Logger.verbose(strings[3], strings[6]);
        if (shouldReconnect()) {
            Logger.debug(strings[3], strings[5]);
        } else if (!connected || hasMissedHeartbeats()) {
            // Pending RECONNECT and HEARTBEAT messages are dropped first so a timer queued for the
            // old link cannot fire against the new attempt.
            if (serviceHandler.hasMessages(ServiceHandler.RECONNECT)) {
                serviceHandler.removeMessages(ServiceHandler.RECONNECT);
            }
            if (serviceHandler.hasMessages(ServiceHandler.HEARTBEAT)) {
                serviceHandler.removeMessages(ServiceHandler.HEARTBEAT);
            }
            connect();
        } else {
            Logger.debug(strings[3], strings[7]);
        }
    }

    /**
     * 开启连接线程。
     *
     * @param delayMs 延时，为连接任务指定延时时间。
     */
    private void startConnectThread(long delayMs) {
        // A new raw thread is started on every call, with ConnectRunnable receiving this service
        // and the delay; onCreate passes 0 and onHeartbeatResponse passes 3600.
        Logger.debugTrace();
        Thread connectThread = new Thread(new ConnectRunnable(this, delayMs));
        connectThread.start();
    }

    /**
     * 连接建立后：重置计数，通知连接状态，并安排心跳。
     */
    static void onConnected(PushService service, long connection) {
        // Counters are reset before the broadcast and the first heartbeat is queued 15 seconds
        // out, so the next backoff after a later disconnect starts again from retryCount 0; the
        // worker is told last.
        Logger.debug(strings[3], new StringBuilder(strings[16]).append(connection).toString());
        service.connected = true;
        service.retryCount = 0;
        service.missedHeartbeats = 0;
        ConnectingHelper.sendConnectionChanged(service.getApplicationContext(), ConnectionState.a);
        service.serviceHandler.sendEmptyMessageDelayed(ServiceHandler.HEARTBEAT, 15000L);
        service.handlerThread.onConnected();
    }

    static void onConnectFailed(PushService service, long connection, int code) {
        // Only logs the connection id and code; no counters, flags or timers change here.
        Logger.debug(strings[3], new StringBuilder(strings[73]).append(connection).append(strings[72]).append(code).toString());
    }

    static void stopExecutor(PushService service, ExecutorService threadPool) {
        // Package-visible route to the private shutdownExecutor; only the pool argument is used.
        shutdownExecutor(threadPool);
    }

    /**
     * 发送心跳；非强制时距上次心跳不足 30 秒则跳过。
     */
    static void sendHeartbeat(PushService service, boolean force) {
        // Unforced calls are throttled by the last heartbeat response: with a response at t=100000
        // ms, a call at t=120000 sees 20000 < 30000 and only logs, while forced calls skip the
        // check.
        if (force || System.currentTimeMillis() - service.lastHeartbeatTime >= 30000L) {
            Logger.debug(strings[3], strings[67]);
            // Any scheduled HEARTBEAT is cancelled so this send is not followed by a duplicate; on
            // the throttled path the scheduled one is left in place.
            service.serviceHandler.removeMessages(ServiceHandler.HEARTBEAT);
            // A heartbeat is sent only while no stop is in progress and the link is marked
            // connected; otherwise control falls through to the trace log.
            if (!ConnectTask.stopping.get() && service.connected) {
                long uid = JPushConfig.getUid();
                int sid = JPushConfig.getSid();
                long rid = JPushConfig.getRid();
                short imLoginFlag = ConnectingHelper.getIMLoginFlag();
                new StringBuilder(strings[68]).append(rid).append(strings[69]).append(imLoginFlag);
                Logger.debugTrace();
                // Sends on whatever connection id is current, using uid, sid and rid from
                // JPushConfig and the login flag from ConnectingHelper.
                PushProtocol.HbJPush(ConnectTask.connection.get(), Long.valueOf(uid), sid, rid, imLoginFlag);
                // At most one timeout is armed; if no response clears it within 10 seconds, the
                // handler reaches onHeartbeatTimeout.
                if (!service.serviceHandler.hasMessages(ServiceHandler.HEARTBEAT_TIMEOUT)) {
                    service.serviceHandler.sendEmptyMessageDelayed(ServiceHandler.HEARTBEAT_TIMEOUT, 10000L);
                }
                return;
            }
        }
        Logger.verboseTrace();
    }

    /**
     * 关闭当前连接。
     *
     * @param errorCode 错误码
     * @param details 详细信息
     */
    private void shutdownConnection(String errorCode, String details) {
        // Only the logging sits in the try block, so any failure there is swallowed and the
        // finally block still tears the connection down.
        try {
            StringBuilder sb = new StringBuilder(strings[66]);
            sb.append(details);
            Logger.debugTrace();

            if (StringUtils.isEmpty(errorCode) || StringUtils.isEmpty(details)) {
                String.format(strings[65], errorCode, details);
                Logger.errorTrace();
            }
        } catch (Exception e) {
            // ignored; the connection is shut down below regardless
        } finally {
            // Pending heartbeats are dropped before closing so none fires against the closed link.
            if (serviceHandler.hasMessages(ServiceHandler.HEARTBEAT)) {
                Logger.verboseTrace();
                serviceHandler.removeMessages(ServiceHandler.HEARTBEAT);
            }

            // Broadcasts ConnectionState.b, closes the task if one exists, tells the worker, and
            // stops the service; the stop action marks the service stopped before calling here,
            // which is what keeps onDisconnected from reconnecting when the id is zero.
            ConnectingHelper.sendConnectionChanged(getApplicationContext(), ConnectionState.b);
            if (connectTask == null) {
                Logger.warnTrace();
            } else {
                connectTask.close();
            }
            handlerThread.onDisconnected();
            stopSelf();
        }
    }

    /**
     * 关闭一个 ExecutorService。
     *
     * @param threadPool 线程池
     */
    private static void shutdownExecutor(ExecutorService threadPool) {
        // A null pool is ignored; otherwise it gets an orderly shutdown, then a forced
        // shutdownNow, each followed by up to 100 ms of waiting, so the caller can block for about
        // 200 ms.
        Logger.verboseTrace();
        if (threadPool != null) {
            threadPool.shutdown();
            try {
                if (!threadPool.awaitTermination(100, TimeUnit.MILLISECONDS)) {
                    threadPool.shutdownNow();
                    if (!threadPool.awaitTermination(100, TimeUnit.MILLISECONDS)) {
                        Logger.verboseTrace();
                    }
                }
            } catch (InterruptedException ie) {
                // On interruption the pool is forced down and the thread's interrupt status is set
                // again so callers further up still see it.
                threadPool.shutdownNow();
                Logger.verboseTrace();
                Thread.currentThread().interrupt();
            }
            Logger.verboseTrace();
        }
    }

    private void connect() {
        // Synchronized on the service so two callers cannot interleave closing the old task and
        // executor with creating the new ones.
        synchronized (this) {
            int pid = android.os.Process.myPid();
            Logger.debug(strings[3], new StringBuilder(strings[70]).append(pid).toString());
            // Without network this only logs; nothing is scheduled here to retry later.
            if (!AndroidUtil.isNetworkConnected(getApplicationContext())) {
                Logger.info(strings[3], strings[71]);
            } else {
                // The old task is closed and its executor shut down before the replacement starts,
                // so two tasks never run at once from this method.
                if (connectTask != null) {
                    connectTask.close();
                }
                if (executor != null && !executor.isShutdown()) {
                    Logger.debugTrace();
                    shutdownExecutor(executor);
                }
                // connect only submits the task and returns; the link comes up later on the
                // executor thread, and the new task is given serviceHandler.
                executor = Executors.newSingleThreadExecutor();
                connectTask = new ConnectTask(getApplicationContext(), serviceHandler, false);
                executor.execute(connectTask);
            }
        }
    }

    /**
     * 连接断开后：停止工作线程，通知连接状态，并在有网络时安排重连。
     */
    static void onDisconnected(PushService service, long connection) {
        Logger.debug(strings[3], new StringBuilder(strings[20]).append(connection).toString());
        // A stored stopped value above zero together with a zero connection id means the service
        // was stopped on purpose, so the disconnect is only traced and no reconnect is planned.
        boolean stopped = JPushConfig.getServiceStopped(service.getApplicationContext()) > 0;
        if (ConnectTask.connection.get() == 0L && stopped) {
            Logger.debugTrace();
        } else {
            // State is cleared and ConnectionState.b broadcast before the executor is shut down
            // and a reconnect is considered.
            service.handlerThread.onDisconnected();
            service.connected = false;
            service.missedHeartbeats = 0;
            ConnectingHelper.sendConnectionChanged(service.getApplicationContext(), ConnectionState.b);
            shutdownExecutor(service.executor);
            // A reconnect is queued only when the network is up; network-change intents handled in
            // onStartCommand can start a connection later.
            if (AndroidUtil.isNetworkConnected(service.getApplicationContext())) {
                service.scheduleReconnect();
            }
            // Incremented after scheduling, so the first reconnect after a good connection uses
            // retryCount 0 and waits 3 seconds.
            service.retryCount++;
        }
    }

    final void scheduleReconnect() {
        Logger.debug(strings[3], new StringBuilder(strings[19]).append(retryCount).toString());

        int currentLevel = AndroidUtil.getNetworkType(getApplicationContext());
        // Delay doubles per retry from 3 seconds: retryCount 0 gives 3000 ms, 3 gives 24000 ms;
        // casting a very large double to int saturates at Integer.MAX_VALUE, so large counts
        // cannot wrap negative before the cap.
        int interval = (int) (3 * 1000 * Math.pow(2, retryCount));
        // The cap is half the heartbeat interval in milliseconds; with an interval of 60 (seconds,
        // as onCreate multiplies it by 1000) the cap is 30000, so retryCount 4, which would give
        // 48000, waits 30000.
        int max = 1000 * JPushConfig.getHeartbeatInterval() / 2;

        if (interval > max) {
            interval = max;
        }

        // After five retries, scheduling stops unless the network type is 1; a later reconnect
        // must then come from another trigger.
        if (retryCount >= 5 && 1 != currentLevel) {
            Logger.debugTrace();
        } else if (!serviceHandler.hasMessages(ServiceHandler.RECONNECT)) {
            Logger.debug(strings[3], new StringBuilder(strings[18]).append(interval).toString());

            serviceHandler.sendEmptyMessageDelayed(ServiceHandler.RECONNECT, interval);
        } else {
            Logger.debugTrace();
        }
    }

    /**
     * 收到当前连接的心跳回应：清除超时计时并执行登录后的上报。
     */
    static void onHeartbeatResponse(PushService service, long connection) {
        Logger.debug(strings[3], new StringBuilder(strings[17]).append(connection).toString());
        // Responses from an older connection id are ignored, so a late reply cannot clear the
        // current link's timeout.
        if (connection != ConnectTask.connection.get()) {
            Logger.debugTrace();
        } else {
            // Clearing the timeout, the timestamp and the miss count together marks the link
            // healthy for both hasMissedHeartbeats and the sendHeartbeat throttle.
            if (service.serviceHandler.hasMessages(ServiceHandler.HEARTBEAT_TIMEOUT)) {
                service.serviceHandler.removeMessages(ServiceHandler.HEARTBEAT_TIMEOUT);
            }
            service.lastHeartbeatTime = System.currentTimeMillis();
            service.missedHeartbeats = 0;
            // Each good heartbeat also drives the local-notification manager and, when enabled in
            // JPushConfig, the app-state, device-state and status reports, the last also needing
            // isStatusReportDue.
            LocalNotificationManager.getInstance(service.getApplicationContext()).onHeartbeat(service.getApplicationContext());
            if (JPushConfig.isAppStateReportEnabled()) {
                cn.jpush.android.util.AppStateReporter.report(service.getApplicationContext());
            }
            if (JPushConfig.isDeviceStateReportEnabled()) {
                cn.jpush.android.util.DeviceStateReporter.report(service.getApplicationContext());
            }
            if (JPushConfig.isStatusReportDue(service.getApplicationContext()) && JPushConfig.isStatusReportEnabled()) {
                cn.jpush.android.helpers.StatusReportHelper.report(service.getApplicationContext(), true, pushTag, flagD, flagC);
            }
            // When enabled, every good heartbeat starts another connect thread with delay 3600.
            if (cn.jpush.android.JPushGlobals.connectThreadEnabled) {
                service.startConnectThread(3600L);
            }
        }
    }

    /**
     * 心跳超时：根据状态重发心跳或重新连接。
     */
    static void onHeartbeatTimeout(PushService service) {
        // Incremented before the checks so hasMissedHeartbeats already counts this timeout.
        service.missedHeartbeats++;
        Logger.debug(strings[3], new StringBuilder(strings[1]).append(service.missedHeartbeats).toString());
        Logger.verbose(strings[3], strings[0]);
        // An attempt still in progress retries the heartbeat in 10 seconds; a connected link with
        // one miss retries in 5 seconds; a second miss or a lost link closes the task and
        // schedules a reconnect. For example, the first timeout gives missedHeartbeats 1 and a
        // 5-second retry, and the next gives 2 and a reconnect.
        if (service.shouldReconnect()) {
            Logger.debug(strings[3], strings[4]);
            service.serviceHandler.sendEmptyMessageDelayed(ServiceHandler.HEARTBEAT, 10000L);
        } else if (service.connected && !service.hasMissedHeartbeats()) {
            Logger.debug(strings[3], strings[2]);
            service.serviceHandler.sendEmptyMessageDelayed(ServiceHandler.HEARTBEAT, 5000L);
        } else {
            if (service.connectTask != null) {
                service.connectTask.close();
            }
            service.scheduleReconnect();
        }
    }

    final boolean hasMissedHeartbeats() {
        // True from the second consecutive timeout without a heartbeat response.
        return missedHeartbeats > 1;
    }

    final boolean shouldReconnect() {
        // True while a connection id is set but onConnected has not marked the link connected;
        // reconnect and onHeartbeatTimeout then wait instead of starting a new connection.
        return ConnectTask.connection.get() != 0L && !connected;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.debugTrace();
        return binder;
    }

    @Override
    public void onCreate() {

        Logger.infoTrace();

        StringBuilder sb = new StringBuilder(strings[9]);
        sb.append(Thread.currentThread().getId());
        Logger.verboseTrace();

        // The running flags are set before super.onCreate and before anything else can fail, so
        // other code sees the service as running from here on.
        cn.jpush.android.JPushGlobals.serviceRunning = true;
        binder = new cn.jpush.android.helpers.PushServiceBinder(this);

        mainThreadId = Thread.currentThread().getId();

        ServiceInterface.setServiceRunning(getApplicationContext(), true);
        super.onCreate();

        // Created before the worker because ConnectionWorker is constructed with it.
        serviceHandler = new ServiceHandler(this);

        Logger.debug(strings[3], strings[13]);

        if (cn.jpush.android.JPushGlobals.init(getApplicationContext())) {
            serviceEnabled = AndroidUtil.isServiceEnabled(getApplicationContext());
            if (!serviceEnabled) {
                Logger.warn(strings[3], strings[8]);
            } else {
                handlerThread = new ConnectionWorker(getApplicationContext(), serviceHandler);

                Context context = getApplicationContext();

                String appKey = JPushConfig.getSavedAppKey();

                // Registration and stored data are wiped only when a saved app key exists, differs
                // from strings[14], and differs from the current key ignoring case; an empty saved
                // key keeps the data.
                if (StringUtils.isEmpty(appKey) || strings[14].equals(appKey)
                        || cn.jpush.android.JPushGlobals.appKey.equalsIgnoreCase(appKey)) {
                } else {
                    Logger.debug(strings[11], strings[10]);

                    JPushConfig.clearRegistration();
                    DataCleaner.clear(context);
                }

                AndroidUtil.onServiceCreated(getApplicationContext());
            }
        }

        Logger.verboseTrace();

        // The heartbeat interval is in seconds; the alarm first fires one interval from now and
        // then repeats inexactly, waking the device, and it is set even when the service is
        // disabled.
        long repeatInterval = JPushConfig.getHeartbeatInterval() * 1000L;

        long triggerTime = System.currentTimeMillis() + repeatInterval;

        // Request code 0 and no extras mean each onCreate yields a matching PendingIntent for
        // AlarmReceiver, so the alarm is replaced rather than added.
        PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), 0);

        AlarmManager alarmManager = getSystemService(AlarmManager.class);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, triggerTime, repeatInterval, pendingAlarmIntent);

        // The connect thread starts immediately only when the service is enabled and the global
        // flag allows it.
        if (serviceEnabled && cn.jpush.android.JPushGlobals.connectThreadEnabled) {
            startConnectThread(0L);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        StringBuilder sb = new StringBuilder(strings[15]);
        sb.append(android.os.Process.myPid());
        Logger.debugTrace();
        cn.jpush.android.JPushGlobals.serviceRunning = false;

        if (serviceHandler != null) {
            // Removing every message cancels pending heartbeats, timeouts and reconnects so none
            // runs against a destroyed service.
            serviceHandler.removeCallbacksAndMessages(null);
        }

        AndroidUtil.onServiceDestroyed(getApplicationContext());

        if (handlerThread != null) {
            // From API 18, quitSafely lets messages already due finish before the worker stops;
            // older versions drop them with quit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                handlerThread.quitSafely();
            } else {
                handlerThread.quit();
            }
        }

        if (connectTask != null) {
            // The task is closed only when a connection id is live.
            if (ConnectTask.connection.get() != 0L) {
                connectTask.close();
            }
        }

        if (executor != null && !executor.isShutdown()) {
            shutdownExecutor(executor);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        StringBuilder sb = new StringBuilder(strings[38]);
        sb.append(intent).append(strings[63]).append(cn.jpush.android.JPushGlobals.statusInfo);
        sb.append(strings[37]).append(ConnectTask.connection.get());
        Logger.debug(strings[3], sb.toString());

        // A disabled service ignores the intent and stops itself 100 ms later via STOP;
        // START_STICKY is still returned.
        if (!serviceEnabled) {
            Logger.debug(strings[3], strings[59]);
            serviceHandler.sendEmptyMessageDelayed(ServiceHandler.STOP, 100);
            return START_STICKY;
        }

        String action = null;
        Bundle extras = null;
        if (null != intent) {
            action = intent.getAction();
            extras = intent.getExtras();

            if (extras != null) {
                StringBuilder extrasStr = new StringBuilder(strings[46]);
                extrasStr.append(extras.toString());
                Logger.verboseTrace();
            }
        }

        // A sticky restart delivers a null intent, and it ends here; every action below also
        // requires a non-null extras bundle, even actions that read no extras.
        if (action == null || extras == null) {
            return START_STICKY;
        }

        Logger.debug(strings[3], new StringBuilder(strings[23]).append(action).toString());
        if (strings[55].equals(action)) {
            String msgId = extras.getString(strings[44]);
            int type = extras.getInt(strings[28]);
            // getInt returns 0 for a missing key, so type 0 is treated like a missing type.
            if (msgId == null || type == 0) {
                Logger.error(strings[3], strings[29]);
            } else {
                cn.jpush.proto.core.packet.Request req = cn.jpush.proto.core.builder.RequestBuilder.create(msgId, type)
                        .build(cn.jpush.android.JPushGlobals.appKey);
                int msgTimeout = 60 * 1000;

                // Requests of type 3 or 4 get a 5-minute timeout; every other type gets 60
                // seconds.
                if (type == 3 || type == 4) {
                    msgTimeout = 60 * 5 * 1000;
                }
                // Type 1 re-enables push and clears the stopped flag when
                // ServiceInterface.canRestart allows, then starts a connection; otherwise push is
                // disabled, and in both cases the request is still handed to the worker.
                if (type == 1) {

                    if (ServiceInterface.canRestart(getApplicationContext())) {
                        JPushConfig.setPushEnabled(getApplicationContext(), true);
                        JPushConfig.setServiceStopped(getApplicationContext(), 0);
                        ServiceInterface.setServiceRunning(getApplicationContext(), true);
                        connect();
                    } else {
                        JPushConfig.setPushEnabled(getApplicationContext(), false);
                    }
                }
                handlerThread.sendRequest(req, msgTimeout);
            }
        } else if (strings[21].equals(action)) {
            // The wake lock is held only while this branch runs; with no connection it reconnects,
            // otherwise it asks for a heartbeat.
            AndroidUtil.acquireWakeLock(this);
            if (ConnectTask.connection.get() == 0L) {
                reconnect();
            } else {
                String processName = extras.getString(strings[22]);
                int connectInterval = extras.getInt(strings[36], 0);
                if (!StringUtils.isEmpty(processName)) {
                    // An interval of 0 asks for an immediate heartbeat unless a delayed one is
                    // already pending; a positive interval replaces any pending delayed heartbeat
                    // with one that many milliseconds out.
                    if (connectInterval == 0) {
                        serviceHandler.removeMessages(ServiceHandler.HEARTBEAT);
                        if (!serviceHandler.hasMessages(ServiceHandler.DELAYED_HEARTBEAT)) {
                            serviceHandler.sendEmptyMessage(ServiceHandler.HEARTBEAT);
                        }
                    } else {
                        serviceHandler.removeMessages(ServiceHandler.HEARTBEAT);
                        serviceHandler.removeMessages(ServiceHandler.DELAYED_HEARTBEAT);
                        serviceHandler.sendEmptyMessageDelayed(ServiceHandler.DELAYED_HEARTBEAT, connectInterval);
                    }
                } else {
                    serviceHandler.sendEmptyMessage(ServiceHandler.HEARTBEAT);
                }
            }
            AndroidUtil.releaseWakeLock();
        } else if (strings[60].equals(action)) {
            AndroidUtil.acquireWakeLock(this);
            String connectType = extras.getString(strings[61]);
            if (!StringUtils.isEmpty(connectType)) {
                // Only a connect type equal to the name of ConnectionState.a acts: it reconnects
                // when no connection id exists and otherwise sends a forced heartbeat; any other
                // value is only traced.
                if (connectType.equals(ConnectionState.a.name())) {
                    Logger.debugTrace();
                    if (ConnectTask.connection.get() == 0L) {
                        reconnect();
                    } else {
                        serviceHandler.sendEmptyMessage(ServiceHandler.FORCED_HEARTBEAT);
                    }
                } else {
                    Logger.debugTrace();
                }
            } else {
                Logger.debugTrace();
            }
            AndroidUtil.releaseWakeLock();
        } else if (strings[43].equals(action)) {
            // Clears the stopped flag so a later disconnect may reconnect again, then connects
            // only if no connection id is set.
            JPushConfig.setServiceStopped(getApplicationContext(), 0);
            if (ConnectTask.connection.get() == 0L) {
                connect();
            } else {
                Logger.debugTrace();
            }
        } else if (strings[41].equals(action)) {
            // The stopped flag is set before shutting down, which makes onDisconnected skip
            // reconnecting once the id is zero; the app key is passed as the details argument.
            JPushConfig.setServiceStopped(getApplicationContext(), 1);
            String errorCode = extras.getString(strings[31]);
            shutdownConnection(errorCode, cn.jpush.android.JPushGlobals.appKey);
        } else if (strings[48].equals(action)) {
            String msgId = extras.getString(strings[30]);

        } else if (strings[52].equals(action)) {
            int msgId = extras.getInt(strings[57], -1);
            if (msgId != -1) {
                Logger.debugTrace();
            }
        } else if (strings[53].equals(action)) {
            // connect only submits the task, so the request below can reach the worker before the
            // link is up.
            if (ConnectTask.connection.get() == 0L) {
                connect();
            }

            String developerArg0 = extras.getString(strings[25]);
            String msgExtras = extras.getString(strings[50]);
            long id = extras.getLong(strings[32], 0L);
            // Nothing is sent when both fields are missing; a missing id becomes 0 and each
            // present field is copied into the JSON under its own key.
            if (developerArg0 != null || msgExtras != null) {
                JSONObject json = new JSONObject();
                try {
                    if (developerArg0 != null) {
                        json.put(strings[25], developerArg0);
                    }
                    if (msgExtras != null) {
                        json.put(strings[50], msgExtras);
                    }

                    String message = json.toString();

                    cn.jpush.proto.core.packet.JsonRequest request = new cn.jpush.proto.core.packet.JsonRequest(
                                    id, cn.jpush.android.JPushGlobals.appKey, message);
                    // Request timeout is 20 seconds.
                    handlerThread.sendRequest(request, 20 * 1000);

                } catch (JSONException e) {
                    StringBuilder exception = new StringBuilder(strings[56]);
                    exception.append(e.getMessage());
                    Logger.warnTrace();
                }
            }
        } else if (strings[33].equals(action)) {
            JPushConfig.setServiceStopped(getApplicationContext(), 0);
            if (ConnectTask.connection.get() == 0L) {
                connect();
            } else {
                Logger.debugTrace();
            }
        } else if (strings[58].equals(action)) {
            // ignored

        } else if (strings[24].equals(action)) {
            // ignored
        } else if (strings[35].equals(action)) {
            int eventType = extras.getInt(strings[40]);
            StringBuilder miscEvent = new StringBuilder(strings[54]);
            miscEvent.append(eventType);
            Logger.verboseTrace();

            // Event types 1 to 10 update notification settings or the local-notification store;
            // any other value falls through the switch and does nothing.
            switch (eventType) {
            case 1:
                String notiBuilderName = extras.getString(strings[26]);
                String notiBuilderId = extras.getString(strings[64]);
                JPushConfig.setNotificationBuilder(getApplicationContext(), notiBuilderName, notiBuilderId);
                break;
            case 2:
                int maxCount = extras.getInt(strings[51]);
                int shownCount = cn.jpush.android.helpers.NotificationIdHelper.size();
                // Excess notifications are cancelled before the new limit is saved: a limit of 5
                // with 8 shown cancels the oldest 3.
                if (maxCount < shownCount) {
                    int excess = shownCount - maxCount;
                    StringBuilder notiId = new StringBuilder(strings[45]);
                    notiId.append(excess);
                    Logger.verboseTrace();
                    cn.jpush.android.api.NotificationHelper.cancelOldest(getApplicationContext(), excess);
                }
                JPushConfig.setMaxNotificationCount(getApplicationContext(), maxCount);
                break;
            case 3:
                String notiOpenedClsName = extras.getString(strings[42]);

                JPushConfig.setOpenedActivity(getApplicationContext(), notiOpenedClsName);
                break;
            case 4:
                String clsName = extras.getString(strings[27]);
                JPushConfig.setReceiverClass(getApplicationContext(), clsName);
                break;
            case 5:
                boolean pushEnabled = extras.getBoolean(strings[47]);
                JPushConfig.setPushEnabled(getApplicationContext(), pushEnabled);
                break;
            case 6:
                JPushLocalNotification localNotification = (JPushLocalNotification) extras.getSerializable(strings[62]);
                LocalNotificationManager.getInstance(getApplicationContext()).add(getApplicationContext(), localNotification);
                break;
            case 7:
                long localNotificationId = extras.getLong(strings[39]);
                LocalNotificationManager.getInstance(getApplicationContext()).remove(getApplicationContext(), localNotificationId);
                break;
            case 8:
                LocalNotificationManager.getInstance(getApplicationContext()).clear(getApplicationContext());
                break;
            case 9:
                int notificationId = extras.getInt(strings[49]);
                // Duplicate ids are not added twice; when the count exceeds the saved limit, only
                // the single oldest id is removed per event and its notification is cancelled
                // unless that id is 0.
                if (!cn.jpush.android.helpers.NotificationIdHelper.contains(notificationId)) {
                    cn.jpush.android.helpers.NotificationIdHelper.add(notificationId);
                }
                if (cn.jpush.android.helpers.NotificationIdHelper.size() > JPushConfig.getMaxNotificationCount(getApplicationContext())) {
                    int oldestId = cn.jpush.android.helpers.NotificationIdHelper.removeOldest();
                    if (0 != oldestId) {
                        cn.jpush.android.api.NotificationHelper.cancelNotification(getApplicationContext(), oldestId);
                    }
                }
                break;
            case 10:
                cn.jpush.android.api.NotificationHelper.clearNotifications(getApplicationContext());
                break;
            }
        } else {
            // Unmatched actions are only traced; START_STICKY is still returned.
            StringBuilder unknownAction = new StringBuilder(strings[34]);
            unknownAction.append(action);
            Logger.warnTrace();
        }
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Logs the unbind and leaves the return value to Service's default.
        Logger.errorTrace();
        return super.onUnbind(intent);
    }
}
