/*
 * Stand-in for the register service that a thermostat's Wi-Fi board runs on the local network:
 * a plain HTTP server on this machine (127.0.0.1, a free port) that takes form posts of cmd, addr
 * and val (the Modbus function: 1 reads a coil, 3 reads a holding register, 6 writes one) and
 * answers {"status": 0, "val": n} from the thermostat's registers (standin.ble.ModbusThermostat),
 * or status -4 for another function and -3 for a register it lacks or a post without its fields.
 * It announces itself on the phone's local network (LocalNetwork) as an HTTP service under the
 * name given, with its address and port, as the board does by DNS-SD; close() withdraws it.
 */
package standin.lan;

import android.net.nsd.NsdServiceInfo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.ble.ModbusThermostat;

public final class RegisterHost implements AutoCloseable {

    private final ModbusThermostat thermostat;
    private final HttpServer server;
    private final NsdServiceInfo service = new NsdServiceInfo();
    private final List<Map<String, String>> received = new ArrayList<>();

    private RegisterHost(String name, ModbusThermostat thermostat) throws IOException {
        this.thermostat = thermostat;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        service.setServiceName(name);
        service.setServiceType("_http._tcp.");
        service.setHost(InetAddress.getLoopbackAddress());
        service.setPort(server.getAddress().getPort());
    }

    /** Starts the service of this thermostat and announces it under the name. */
    public static RegisterHost start(String name, ModbusThermostat thermostat) throws IOException {
        RegisterHost host = new RegisterHost(name, thermostat);
        LocalNetwork.announce(host.service);
        return host;
    }

    /** The form fields of every post, oldest first. */
    public synchronized List<Map<String, String>> received() {
        return new ArrayList<>(received);
    }

    @Override
    public void close() {
        LocalNetwork.withdraw(service);
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        for (String pair : body.toString(StandardCharsets.UTF_8).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        synchronized (this) {
            received.add(form);
        }
        byte[] answer = answer(form).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private String answer(Map<String, String> form) {
        int cmd;
        int addr;
        try {
            cmd = Integer.parseInt(form.get("cmd"));
            addr = Integer.parseInt(form.get("addr"));
        } catch (NumberFormatException e) {
            return "{\"status\": -3}";
        }
        switch (cmd) {
            case 1:
                return "{\"status\": 0, \"val\": " + (thermostat.getCoil(addr) ? 1 : 0) + "}";
            case 3: {
                Integer value = thermostat.getRegister(addr);
                return value == null ? "{\"status\": -3}" : "{\"status\": 0, \"val\": " + value + "}";
            }
            case 6:
                try {
                    thermostat.setRegister(addr, Integer.parseInt(form.get("val")));
                } catch (NumberFormatException e) {
                    return "{\"status\": -3}";
                }
                return "{\"status\": 0, \"val\": " + thermostat.getRegister(addr) + "}";
            default:
                return "{\"status\": -4}";
        }
    }
}
