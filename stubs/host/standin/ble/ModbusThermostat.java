/*
 * Stand-in family: a thermostat (Modbus slave 7) behind the HM-10 serial module (service FFE0,
 * characteristic FFE1) of the thermostat remotes. Modbus RTU frames written to the module as hex
 * text (e.g. "0710000100010200020DE0") are taken as the thermostat takes them off the serial line,
 * and each is answered the way a Modbus device answers, in the same hex text, as a notification of
 * FFE1: function 0x01 (read coils), 0x03 (read holding registers), 0x06 (write one register) and
 * 0x10 (write registers); another function gets exception 01; a frame for another slave or with a
 * wrong CRC gets no answer. AT commands go to the module itself (Hm10Remote).
 *
 * The registers are those of the TST thermostat (registers.TstRegisterMap): holding registers 1
 * (mode: 0 off, 2 heat, 3 cool, 4 auto), 2 (fan: 0 auto, 1 on), 14 (setpoint, 2 x Celsius + 20),
 * 353 and 354 (the room in Celsius and Fahrenheit, 10 x degrees + 400); coils 4 (cooling) and 5
 * (heating), which the thermostat works out itself: it heats while its mode heats and the room is
 * below the setpoint, and cools while its mode cools and the room is above it. Any other register
 * keeps what was written to it. The same thermostat answers the register service of its Wi-Fi
 * board on the local network (standin.lan.RegisterHost).
 */
package standin.ble;

import android.bluetooth.BluetoothGattService;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class ModbusThermostat implements StandInBleDevice.Family {

    public static final int SLAVE = 7;
    public static final int MODE = 1;
    public static final int FAN = 2;
    public static final int SETPOINT = 14;
    public static final int ROOM_CELSIUS = 353;
    public static final int ROOM_FAHRENHEIT = 354;
    public static final int COOLING = 4;
    public static final int HEATING = 5;

    private final Hm10Remote module = Hm10Remote.plain();
    private final Map<Integer, Integer> registers = new HashMap<>();
    private final StringBuilder line = new StringBuilder();

    public ModbusThermostat() {
        registers.put(MODE, 0);
        registers.put(FAN, 0);
        registers.put(SETPOINT, 2 * 21 + 20);
        setRoomTemperature(19.5f);
    }

    /** The room warms or cools to this temperature (Celsius). */
    public synchronized ModbusThermostat setRoomTemperature(float celsius) {
        registers.put(ROOM_CELSIUS, Math.round(celsius * 10) + 400);
        registers.put(ROOM_FAHRENHEIT, Math.round((celsius * 9 / 5 + 32) * 10) + 400);
        return this;
    }

    /** A holding register, or null for one never written. */
    public synchronized Integer getRegister(int address) {
        return registers.get(address);
    }

    public synchronized void setRegister(int address, int value) {
        registers.put(address, value & 0xFFFF);
    }

    public synchronized boolean getCoil(int address) {
        int mode = registers.get(MODE);
        int room = registers.get(ROOM_CELSIUS) - 400;
        int setpoint = (registers.get(SETPOINT) - 20) * 5;
        if (address == HEATING) return (mode == 2 || mode == 4) && room < setpoint;
        if (address == COOLING) return (mode == 3 || mode == 4) && room > setpoint;
        return false;
    }

    @Override
    public List<BluetoothGattService> services() {
        return module.services();
    }

    @Override
    public void onWrite(StandInBleDevice device, UUID characteristic, byte[] value) {
        String text = new String(value, StandardCharsets.ISO_8859_1);
        if (!Hm10Remote.SERIAL.equals(characteristic)) return;
        if (text.startsWith("AT")) {
            module.onWrite(device, characteristic, value);
            return;
        }
        String reply;
        synchronized (this) {
            line.append(text.trim());
            reply = takeFrame();
        }
        if (reply != null) device.send(Hm10Remote.SERIAL, reply);
    }

    @Override
    public byte[] onRead(StandInBleDevice device, UUID characteristic) {
        return new byte[0];
    }

    /** The answer to the frame at the head of the line once it is complete, or null. */
    private String takeFrame() {
        int[] bytes = new int[line.length() / 2];
        try {
            for (int i = 0; i < bytes.length; i++) bytes[i] = Integer.parseInt(line.substring(2 * i, 2 * i + 2), 16);
        } catch (NumberFormatException e) {
            line.setLength(0);
            return null;
        }
        if (bytes.length < 8) return null;
        int length = bytes[1] == 0x10 ? 9 + bytes[6] : 8;
        if (bytes.length < length) return null;
        line.delete(0, 2 * length);
        int crc = bytes[length - 2] | bytes[length - 1] << 8;
        if (bytes[0] != SLAVE || crc != crc16(bytes, length - 2)) return null;
        int function = bytes[1];
        int address = bytes[2] << 8 | bytes[3];
        int count = bytes[4] << 8 | bytes[5];
        switch (function) {
            case 0x01: {
                int[] answer = new int[(count + 7) / 8];
                for (int i = 0; i < count; i++) {
                    if (getCoil(address + i)) answer[i / 8] |= 1 << (i % 8);
                }
                return frame(function, answer.length, answer);
            }
            case 0x03: {
                int[] answer = new int[2 * count];
                for (int i = 0; i < count; i++) {
                    Integer register = registers.get(address + i);
                    int value = register == null ? 0 : register;
                    answer[2 * i] = value >> 8;
                    answer[2 * i + 1] = value & 0xFF;
                }
                return frame(function, answer.length, answer);
            }
            case 0x06:
                setRegister(address, count);
                return frame(function, -1, new int[]{bytes[2], bytes[3], bytes[4], bytes[5]});
            case 0x10:
                for (int i = 0; i < count; i++) setRegister(address + i, bytes[7 + 2 * i] << 8 | bytes[8 + 2 * i]);
                return frame(function, -1, new int[]{bytes[2], bytes[3], bytes[4], bytes[5]});
            default:
                return frame(function | 0x80, -1, new int[]{0x01});
        }
    }

    /** Slave, function, the byte count (unless -1), the data and the CRC, as hex text. */
    private static String frame(int function, int byteCount, int[] data) {
        int[] bytes = new int[2 + (byteCount < 0 ? 0 : 1) + data.length + 2];
        int at = 0;
        bytes[at++] = SLAVE;
        bytes[at++] = function;
        if (byteCount >= 0) bytes[at++] = byteCount;
        for (int value : data) bytes[at++] = value & 0xFF;
        int crc = crc16(bytes, at);
        bytes[at++] = crc & 0xFF;
        bytes[at] = crc >> 8;
        StringBuilder hex = new StringBuilder();
        for (int value : bytes) hex.append(String.format("%02X", value));
        return hex.toString();
    }

    private static int crc16(int[] bytes, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= bytes[i];
            for (int bit = 0; bit < 8; bit++) crc = (crc & 1) != 0 ? crc >> 1 ^ 0xA001 : crc >> 1;
        }
        return crc;
    }
}
