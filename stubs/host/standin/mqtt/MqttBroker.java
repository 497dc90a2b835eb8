/*
 * Stand-in for the MQTT broker the app's MQTT client (mqtt.MqttClientManager) talks to: a small
 * MQTT 3.1.1 server on this machine (127.0.0.1, a free port). start() points the app's broker
 * setting (the system property mqtt.broker) at it; close() stops it. It does what a broker does
 * for the client: takes connections (CONNACK; with users added, a wrong user name or password is
 * refused with return code 4), subscriptions with the wildcards + and # (granted at QoS 0 or 1),
 * unsubscriptions, publications at QoS 0, 1 and 2 (the QoS 2 handshake included), which it hands
 * on to every matching subscription, pings and disconnections. A test or run publishes as the
 * devices would (publish()) and reads what the clients did (clients(), subscriptions(),
 * published()).
 */
package standin.mqtt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MqttBroker implements AutoCloseable {

    public static final String PROPERTY = "mqtt.broker";

    /** One connected client: its id, user name and topic filters with their granted QoS. */
    private final class Session {
        final Socket socket;
        final OutputStream out;
        String clientId;
        String user;
        final Map<String, Integer> filters = new LinkedHashMap<>();
        int nextPacketId = 1;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void send(int header, byte[] body) throws IOException {
            ByteArrayOutputStream packet = new ByteArrayOutputStream();
            packet.write(header);
            int length = body.length;
            do {
                int digit = length % 128;
                length /= 128;
                packet.write(length > 0 ? digit | 0x80 : digit);
            } while (length > 0);
            packet.write(body);
            synchronized (out) {
                out.write(packet.toByteArray());
                out.flush();
            }
        }
    }

    private final ServerSocket server;
    private final String uri;
    private final List<Session> sessions = new ArrayList<>();
    private final Map<String, String> users = new LinkedHashMap<>();
    private final List<String> published = new ArrayList<>();

    private MqttBroker() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        uri = "tcp://127.0.0.1:" + server.getLocalPort();
        Thread acceptor = new Thread(this::accept, "stand-in MQTT broker");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts a broker with no clients and points the app's broker setting at it. */
    public static MqttBroker start() throws IOException {
        MqttBroker broker = new MqttBroker();
        System.setProperty(PROPERTY, broker.uri);
        return broker;
    }

    public String uri() {
        return uri;
    }

    /** From now on only the users added may connect, each with its password. */
    public synchronized MqttBroker addUser(String name, String password) {
        users.put(name, password);
        return this;
    }

    /** The ids of the clients connected now, with their user names ("id (user)"). */
    public synchronized List<String> clients() {
        List<String> ids = new ArrayList<>();
        for (Session session : sessions) {
            if (session.clientId != null) ids.add(session.clientId + " (" + session.user + ")");
        }
        return ids;
    }

    /** The topic filters the client subscribed to, each with its granted QoS ("filter:qos"). */
    public synchronized List<String> subscriptions(String clientId) {
        List<String> filters = new ArrayList<>();
        for (Session session : sessions) {
            if (clientId.equals(session.clientId)) {
                for (Map.Entry<String, Integer> filter : session.filters.entrySet()) {
                    filters.add(filter.getKey() + ":" + filter.getValue());
                }
            }
        }
        return filters;
    }

    /** What the clients published, oldest first ("topic payload"). */
    public synchronized List<String> published() {
        return new ArrayList<>(published);
    }

    /** Publishes as a device would, to every matching subscription. */
    public void publish(String topic, String payload) {
        deliver(topic, payload.getBytes(StandardCharsets.UTF_8), 1);
    }

    @Override
    public void close() {
        try {
            server.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        synchronized (this) {
            for (Session session : sessions) {
                try {
                    session.socket.close();
                } catch (IOException ignored) {
                    // closing anyway
                }
            }
            sessions.clear();
        }
        if (uri.equals(System.getProperty(PROPERTY))) System.clearProperty(PROPERTY);
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread connection = new Thread(() -> serve(socket), "stand-in MQTT connection");
                connection.setDaemon(true);
                connection.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        Session session = null;
        try (Socket open = socket) {
            session = new Session(open);
            DataInputStream in = new DataInputStream(open.getInputStream());
            while (true) {
                int header = in.readUnsignedByte();
                byte[] body = new byte[remainingLength(in)];
                in.readFully(body);
                if (!handle(session, header, new DataInputStream(new ByteArrayInputStream(body)), body.length)) {
                    return;
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            synchronized (this) {
                sessions.remove(session);
            }
        }
    }

    /** @return false once the connection is to end */
    private boolean handle(Session session, int header, DataInputStream body, int length) throws IOException {
        switch (header >> 4) {
            case 1: { // CONNECT
                String protocol = string(body);
                int level = body.readUnsignedByte();
                int flags = body.readUnsignedByte();
                body.readUnsignedShort(); // keep alive
                String clientId = string(body);
                if ((flags & 0x04) != 0) { // will topic and message
                    string(body);
                    body.readFully(new byte[body.readUnsignedShort()]);
                }
                String user = (flags & 0x80) != 0 ? string(body) : null;
                String password = (flags & 0x40) != 0 ? new String(bytes(body), StandardCharsets.UTF_8) : null;
                int code = !protocol.equals("MQTT") || level != 4 ? 1 : refuses(user, password) ? 4 : 0;
                session.send(0x20, new byte[]{0, (byte) code});
                if (code != 0) return false;
                synchronized (this) {
                    session.clientId = clientId;
                    session.user = user;
                    sessions.add(session);
                }
                return true;
            }
            case 3: { // PUBLISH
                int qos = (header >> 1) & 3;
                String topic = string(body);
                int packetId = qos > 0 ? body.readUnsignedShort() : 0;
                byte[] payload = new byte[length - 2 - topic.getBytes(StandardCharsets.UTF_8).length - (qos > 0 ? 2 : 0)];
                body.readFully(payload);
                synchronized (this) {
                    published.add(topic + " " + new String(payload, StandardCharsets.UTF_8));
                }
                if (qos == 1) session.send(0x40, id(packetId));
                if (qos == 2) session.send(0x50, id(packetId));
                deliver(topic, payload, qos);
                return true;
            }
            case 6: // PUBREL
                session.send(0x70, id(body.readUnsignedShort()));
                return true;
            case 4: // PUBACK of a message handed on at QoS 1
                return true;
            case 8: { // SUBSCRIBE
                int packetId = body.readUnsignedShort();
                ByteArrayOutputStream granted = new ByteArrayOutputStream();
                granted.write(id(packetId));
                while (body.available() > 0) {
                    String filter = string(body);
                    int qos = Math.min(body.readUnsignedByte() & 3, 1);
                    synchronized (this) {
                        session.filters.put(filter, qos);
                    }
                    granted.write(qos);
                }
                session.send(0x90, granted.toByteArray());
                return true;
            }
            case 10: { // UNSUBSCRIBE
                int packetId = body.readUnsignedShort();
                while (body.available() > 0) {
                    String filter = string(body);
                    synchronized (this) {
                        session.filters.remove(filter);
                    }
                }
                session.send(0xB0, id(packetId));
                return true;
            }
            case 12: // PINGREQ
                session.send(0xD0, new byte[0]);
                return true;
            case 14: // DISCONNECT
            default:
                return false;
        }
    }

    private synchronized boolean refuses(String user, String password) {
        return !users.isEmpty() && (user == null || !String.valueOf(users.get(user)).equals(password));
    }

    private void deliver(String topic, byte[] payload, int qos) {
        List<Session> targets = new ArrayList<>();
        List<Integer> levels = new ArrayList<>();
        synchronized (this) {
            for (Session session : sessions) {
                int best = -1;
                for (Map.Entry<String, Integer> filter : session.filters.entrySet()) {
                    if (matches(filter.getKey(), topic)) best = Math.max(best, filter.getValue());
                }
                if (best >= 0) {
                    targets.add(session);
                    levels.add(Math.min(best, qos));
                }
            }
        }
        for (int i = 0; i < targets.size(); i++) {
            Session session = targets.get(i);
            int level = levels.get(i);
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] name = topic.getBytes(StandardCharsets.UTF_8);
                body.write(id(name.length));
                body.write(name);
                if (level > 0) {
                    synchronized (this) {
                        body.write(id(session.nextPacketId));
                        session.nextPacketId = session.nextPacketId % 65535 + 1;
                    }
                }
                body.write(payload);
                session.send(0x30 | level << 1, body.toByteArray());
            } catch (IOException e) {
                // that client went away; it is dropped when its connection ends
            }
        }
    }

    /** MQTT topic matching: + stands for one level, # (last) for any number of them. */
    static boolean matches(String filter, String topic) {
        String[] wanted = filter.split("/", -1);
        String[] levels = topic.split("/", -1);
        for (int i = 0; i < wanted.length; i++) {
            if (wanted[i].equals("#")) return true;
            if (i >= levels.length) return false;
            if (!wanted[i].equals("+") && !wanted[i].equals(levels[i])) return false;
        }
        return wanted.length == levels.length;
    }

    private static int remainingLength(DataInputStream in) throws IOException {
        int value = 0;
        for (int shift = 0; shift < 28; shift += 7) {
            int digit = in.readUnsignedByte();
            value |= (digit & 0x7F) << shift;
            if ((digit & 0x80) == 0) return value;
        }
        throw new EOFException("malformed remaining length");
    }

    private static String string(DataInputStream in) throws IOException {
        return new String(bytes(in), StandardCharsets.UTF_8);
    }

    private static byte[] bytes(DataInputStream in) throws IOException {
        byte[] value = new byte[in.readUnsignedShort()];
        in.readFully(value);
        return value;
    }

    private static byte[] id(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }
}
