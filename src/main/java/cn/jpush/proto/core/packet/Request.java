package cn.jpush.proto.core.packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A packet to the push server: its command and its body.
 */
public class Request {
    /** A message receipt: message id, type, app key. */
    public static final int MESSAGE_RECEIPT = 10;
    /** A JSON message: id, app key, JSON text. */
    public static final int JSON = 11;

    public final int command;
    public final byte[] body;

    public Request(int command, byte[] body) {
        this.command = command;
        this.body = body;
    }

    /** Writes each field in turn: Long, Integer, Short or String (as UTF). */
    public static byte[] body(Object... fields) {
        // Writing to memory cannot fail on I/O, but writeUTF rejects strings whose encoding
        // exceeds 65535 bytes.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            for (Object field : fields) {
                if (field instanceof Long) {
                    // The field's boxed type picks its width: Long 8, Integer 4, Short 2. For
                    // example, body(1L, 2, "ab") is 8 + 4 + 4 = 16 bytes.
                    out.writeLong((Long) field);
                } else if (field instanceof Integer) {
                    out.writeInt((Integer) field);
                } else if (field instanceof Short) {
                    out.writeShort((Short) field);
                } else {
                    // Anything else, including null, is written as its String.valueOf text: a
                    // 2-byte length, then modified UTF-8.
                    out.writeUTF(String.valueOf(field));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
