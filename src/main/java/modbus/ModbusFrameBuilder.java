package modbus;

import java.util.HashMap;

/**
 * Modbus RTU for the thermostat: the "write multiple registers" (function 0x10) frame sent over
 * BLE as hex text, and the form fields of the register service's HTTP requests.
 */
public class ModbusFrameBuilder {

    private static final int WRITE_MULTIPLE_REGISTERS = 0x10;

    private final int slave;

    public ModbusFrameBuilder(int slave) {
        this.slave = slave;
    }

    /**
     * Slave, 0x10, start address and register count (high byte first), byte count, the data
     * bytes, then the CRC16 low byte first. buildFrame(0x01, 0x01, {0, 0}) for slave 7 gives
     * "0710000100010200008C21".
     *
     * @param data the data bytes, two per register
     * @return the frame as upper-case hex
     */
    public String buildFrame(int address, int quantity, int[] data) {
        int[] frame = new int[7 + data.length + 2];
        frame[0] = slave & 0xFF;
        frame[1] = WRITE_MULTIPLE_REGISTERS;
        frame[2] = (address >> 8) & 0xFF;
        frame[3] = address & 0xFF;
        frame[4] = (quantity >> 8) & 0xFF;
        frame[5] = quantity & 0xFF;
        frame[6] = data.length & 0xFF;
        for (int i = 0; i < data.length; i++) {
            frame[7 + i] = data[i] & 0xFF;
        }
        int crc = crc16(frame, frame.length - 2);
        frame[frame.length - 2] = crc & 0xFF;
        frame[frame.length - 1] = (crc >> 8) & 0xFF;
        StringBuilder hex = new StringBuilder();
        for (int value : frame) {
            hex.append(String.format("%02X", value));
        }
        return hex.toString();
    }

    /** Modbus CRC16: start 0xFFFF, reflected polynomial 0xA001. */
    private static int crc16(int[] bytes, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= bytes[i];
            for (int bit = 0; bit < 8; bit++) {
                if ((crc & 1) != 0) {
                    crc = (crc >> 1) ^ 0xA001;
                } else {
                    crc >>= 1;
                }
            }
        }
        return crc;
    }

    /** The fields of a read: the function code (1 coils, 3 holding registers) and the address. */
    public static HashMap<String, String> readParams(int cmd, int addr) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cmd", String.valueOf(cmd));
        params.put("addr", String.valueOf(addr));
        return params;
    }

    /** The fields of a write: the function code (6, one register), the address and the value. */
    public static HashMap<String, String> writeParams(int cmd, int addr, int val) {
        HashMap<String, String> params = readParams(cmd, addr);
        params.put("val", String.valueOf(val));
        return params;
    }
}
