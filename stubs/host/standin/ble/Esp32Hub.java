/*
 * Stand-in family: the ESP32 Wi-Fi hub, which takes JSON-RPC frames over GATT. Its RPC service has
 * a length characteristic the frame's size is written to (4 bytes, big-endian), a data
 * characteristic the frame is written to in pieces and the reply read from, and a characteristic
 * that notifies (and reads) the size of the reply; a second service carries the hub's readings.
 * SetWiFiCredentials keeps the network it is given, FS.Get answers an empty file, any other method
 * an error. Once the app has set the packet size, the hub pushes a status message (id 999: the
 * network it keeps) on its readings characteristic. UUIDs as in ble.command.BleUuids.
 */
package standin.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public final class Esp32Hub implements StandInBleDevice.Family {

    public static final UUID READINGS = UUID.fromString("306d4f53-5f44-4247-5f6c-6f675f5f5f30");
    public static final UUID RPC_DATA = UUID.fromString("5f6d4f53-5f52-5043-5f64-6174615f5f5f");
    public static final UUID RPC_SIZE = UUID.fromString("5f6d4f53-5f52-5043-5f74-785f63746c5f");
    public static final UUID RPC_REPLY_SIZE = UUID.fromString("5f6d4f53-5f52-5043-5f72-785f63746c5f");
    private static final String READINGS_SERVICE = "5f6d4f53-5f44-4247-5f53-56435f49445f";
    private static final String RPC_SERVICE = "5f6d4f53-5f52-5043-5f53-56435f49445f";

    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private int expected;
    private byte[] reply = new byte[0];
    private String ssid;
    private String password;

    @Override
    public List<BluetoothGattService> services() {
        int read = BluetoothGattCharacteristic.PROPERTY_READ;
        int write = BluetoothGattCharacteristic.PROPERTY_WRITE;
        int notify = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
        return Arrays.asList(
                StandInBleDevice.service(READINGS_SERVICE,
                        StandInBleDevice.characteristic(READINGS.toString(), read | notify)),
                StandInBleDevice.service(RPC_SERVICE,
                        StandInBleDevice.characteristic(RPC_DATA.toString(), read | write),
                        StandInBleDevice.characteristic(RPC_SIZE.toString(), write),
                        StandInBleDevice.characteristic(RPC_REPLY_SIZE.toString(), read | notify)));
    }

    @Override
    public void onWrite(StandInBleDevice device, UUID characteristic, byte[] value) {
        byte[] size = null;
        synchronized (this) {
            if (RPC_SIZE.equals(characteristic) && value.length == 4) {
                expected = ByteBuffer.wrap(value).getInt();
                frame.reset();
            } else if (RPC_DATA.equals(characteristic) && expected > 0) {
                frame.write(value, 0, value.length);
                if (frame.size() >= expected) {
                    byte[] whole = Arrays.copyOf(frame.toByteArray(), expected);
                    expected = 0;
                    reply = handle(new String(whole, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                    size = ByteBuffer.allocate(4).putInt(reply.length).array();
                }
            }
        }
        if (size != null) device.notify(RPC_REPLY_SIZE, size);
    }

    @Override
    public synchronized byte[] onRead(StandInBleDevice device, UUID characteristic) {
        if (RPC_DATA.equals(characteristic)) return reply;
        if (RPC_REPLY_SIZE.equals(characteristic)) return ByteBuffer.allocate(4).putInt(reply.length).array();
        return new byte[0];
    }

    @Override
    public void onMtuChanged(StandInBleDevice device, int mtu) {
        String status;
        synchronized (this) {
            status = "{\"id\":999,\"result\":{\"ssid\":" + JSONObject.quote(ssid == null ? "" : ssid) + "}}";
        }
        device.send(READINGS, status.getBytes(StandardCharsets.UTF_8));
    }

    /** The reply to one request frame. */
    private String handle(String request) {
        try {
            JSONObject call = new JSONObject(request);
            int id = call.optInt("id");
            String method = call.optString("method");
            JSONObject params = call.optJSONObject("params");
            JSONObject answer = new JSONObject().put("id", id);
            if ("SetWiFiCredentials".equals(method) && params != null) {
                ssid = params.optString("ssid");
                password = params.optString("password");
                answer.put("result", true);
            } else if ("FS.Get".equals(method)) {
                answer.put("result", new JSONObject().put("data", "").put("left", 0));
            } else {
                answer.put("error", new JSONObject().put("code", 404).put("message", "No handler for " + method));
            }
            return answer.toString();
        } catch (JSONException e) {
            return "{\"id\":0,\"error\":{\"code\":400,\"message\":\"bad frame\"}}";
        }
    }

    public synchronized String getSsid() {
        return ssid;
    }

    public synchronized String getPassword() {
        return password;
    }
}
