package cn.jpush.android.service;

import cn.jpush.android.JPushGlobals;
import cn.jpush.android.util.Logger;
import cn.jpush.proto.core.packet.JsonRequest;
import cn.jpush.proto.core.packet.Request;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The push protocol over TCP. A packet is its length (4 bytes, big-endian), its command (1 byte) and
 * its body. Connections are known by a handle, never 0.
 */
public final class PushProtocol {
    public static final int HEARTBEAT = 2;
    public static final int HEARTBEAT_REPLY = 3;

    /**
     * Thread-safe map because handles are opened, used and closed from different threads.
     */
    private static final Map<Long, Socket> sockets = new ConcurrentHashMap<Long, Socket>();
    /**
     * Starts at 0 and is incremented before use, so the first handle is 1 and 0 is never handed
     * out.
     */
    private static final AtomicLong lastHandle = new AtomicLong();

    private PushProtocol() {
    }

    static long open(String host, int port, int timeoutMs) throws IOException {
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress(host, port), timeoutMs);
        long handle = lastHandle.incrementAndGet();
        sockets.put(handle, socket);
        return handle;
    }

    /** Sends one packet; false when the connection is not open or fails. */
    public static boolean send(long handle, Request request) {
        // A closed or unknown handle has no socket here and gives false rather than an exception.
        Socket socket = sockets.get(handle);
        if (socket == null) {
            return false;
        }
        try {
            // Locking on the socket keeps packets sent from different threads from interleaving.
            synchronized (socket) {
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                // The length counts the command byte and the body, not itself. A 5-byte body is
                // sent with length 6, making 10 bytes on the wire.
                out.writeInt(request.body.length + 1);
                out.writeByte(request.command);
                out.write(request.body);
                out.flush();
            }
            return true;
        } catch (IOException e) {
            Logger.warn(Logger.TAG, "send failed: " + e);
            return false;
        }
    }

    /** Sends a JSON report on the current connection. */
    public static boolean sendReport(String json) {
        // Uses whatever handle ConnectTask currently holds, so the report is dropped (false) when
        // no connection is open.
        return send(ConnectTask.connection.get(), new JsonRequest(0L, JPushGlobals.appKey, json));
    }

    static boolean HbJPush(long handle, Long uid, int sid, long rid, short imLoginFlag) {
        // The body is uid (8 bytes), sid (4), rid (8) and the flag (2), which is 22 bytes with a
        // length field of 23. A null uid is written as the UTF text "null".
        return send(handle, new Request(HEARTBEAT, Request.body(uid, sid, rid, imLoginFlag)));
    }

    /** Reads the next packet and returns its command, or -1 at the end of the connection. */
    static int read(long handle) throws IOException {
        Socket socket = sockets.get(handle);
        if (socket == null) {
            return -1;
        }
        DataInputStream in = new DataInputStream(socket.getInputStream());
        int length;
        try {
            length = in.readInt();
        } catch (java.io.EOFException e) {
            return -1;
        }
        int command = in.readUnsignedByte();
        // The body is read and discarded so the stream is positioned at the next packet.
        in.readFully(new byte[length - 1]);
        return command;
    }

    static void close(long handle) {
        // The handle is removed before closing, so later sends on it fail at once.
        Socket socket = sockets.remove(handle);
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Logger.verbose(Logger.TAG, "close: " + e);
            }
        }
    }
}
