/*
 * Compares the hex text of ModbusFrameBuilder.buildFrame for slave 7 with four complete frames.
 */
package modbus;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ModbusFrameBuilderTest {

    /** The thermostat's BLE frames: slave 7, function 0x10, CRC16 low byte first. */
    @Test
    public void writeFramesMatchTheThermostatsOwnFrames() {
        ModbusFrameBuilder builder = new ModbusFrameBuilder(7);
        // Read per Modbus function 16: 07 slave, 10 function, 0001 first argument, 0001 second
        // argument, 02 byte count (two array entries, one byte each), 0000 the array, 8C21 the
        // CRC.
        assertEquals("0710000100010200008C21", builder.buildFrame(0x01, 0x01, new int[]{0, 0}));
        assertEquals("0710001000010200508F5C", builder.buildFrame(0x10, 0x01, new int[]{0, 0x50}));
        assertEquals("0710001000010200288F7E", builder.buildFrame(0x10, 0x01, new int[]{0, 0x28}));
        assertEquals("0710000100010200020DE0", builder.buildFrame(0x01, 0x01, new int[]{0, 2}));
    }
}
