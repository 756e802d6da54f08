/*
 * Stand-in for the push server (the real one is not to be had here): a small TCP server on this
 * machine that speaks the push protocol. A packet is its length (4 bytes, big-endian), its command
 * (1 byte) and its body. It answers each heartbeat (2) with a heartbeat reply (3) and reads and logs
 * the other packets. Run it alone with: java pushserver.PushServer PORT
 */
package pushserver;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PushServer {
    static final int HEARTBEAT = 2;
    static final int HEARTBEAT_REPLY = 3;

    private final ServerSocket server;
    private final List<Socket> clients = new CopyOnWriteArrayList<Socket>();
    /** The commands of the packets read, in order. */
    private final List<Integer> received = new CopyOnWriteArrayList<Integer>();

    private PushServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "push-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts a server on the loopback address; port 0 picks a free one. */
    public static PushServer start(int port) throws IOException {
        return new PushServer(port);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public List<Integer> received() {
        return received;
    }

    /** Closes the server and every connection. */
    public void stop() throws IOException {
        server.close();
        for (Socket client : clients) {
            client.close();
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                clients.add(client);
                Thread reader = new Thread(() -> serve(client), "push-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        System.out.println("push server: connection from " + client.getRemoteSocketAddress());
        try (Socket socket = client) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                int length = in.readInt();
                int command = in.readUnsignedByte();
                byte[] body = new byte[length - 1];
                in.readFully(body);
                received.add(command);
                System.out.println("push server: packet " + command + ", " + body.length + " bytes");
                if (command == HEARTBEAT) {
                    out.writeInt(1);
                    out.writeByte(HEARTBEAT_REPLY);
                    out.flush();
                }
            }
        } catch (IOException e) {
            System.out.println("push server: connection closed");
        } finally {
            clients.remove(client);
        }
    }

    public static void main(String[] args) throws Exception {
        PushServer server = start(Integer.parseInt(args[0]));
        System.out.println("push server: listening on port " + server.getPort());
        Thread.currentThread().join();
    }
}
