/*
 * Stand-in family: the light controller of the BelnoDex screens. Its service holds the
 * characteristics 0000aa01 (primary), 0000bb01 (mode as one byte 1..3, or the colour as text
 * "RRR,GGG,BBB"), 0000cc01 (mood, one byte; 10 is music), 0000dd01 (delay, digits as text) and
 * 0000ee01 (brightness as one byte, or the speed as digits). Each write changes the light's state
 * and a read gives the state back in the same form; a colour of 000,000,000 puts the light out.
 * Its Wi-Fi setup goes to 0000aa01: the network as one frame ("04homepw123"), then the byte 0x04;
 * given the Wi-Fi networks around and the cloud (onWifi), it then joins and reports to the cloud.
 */
package standin.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.cloud.CloudStandIn;
import standin.phone.WifiNetworks;

public final class LightController implements StandInBleDevice.Family {

    public static final UUID PRIMARY = uuid("aa01");
    public static final UUID CONTROL = uuid("bb01");
    public static final UUID MOOD = uuid("cc01");
    public static final UUID DELAY = uuid("dd01");
    public static final UUID BRIGHTNESS = uuid("ee01");
    private static final Pattern COLOUR = Pattern.compile("(\\d{1,3}),(\\d{1,3}),(\\d{1,3})");

    private int mode = 1;
    private int red = 255;
    private int green = 255;
    private int blue = 255;
    private int mood;
    private int delay;
    private int brightness = 255;
    private int speed;
    private final WifiLink wifi = new WifiLink();

    /** The networks the light can join when set up on Wi-Fi, and the cloud it then reports to. */
    public LightController onWifi(WifiNetworks networks, CloudStandIn cloud) {
        wifi.connect(networks, cloud);
        return this;
    }

    private static UUID uuid(String shortUuid) {
        return UUID.fromString("0000" + shortUuid + "-0000-1000-8000-00805f9b34fb");
    }

    @Override
    public List<BluetoothGattService> services() {
        int properties = BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE;
        return Collections.singletonList(StandInBleDevice.service("0000aa00-0000-1000-8000-00805f9b34fb",
                StandInBleDevice.characteristic(PRIMARY.toString(), properties),
                StandInBleDevice.characteristic(CONTROL.toString(), properties),
                StandInBleDevice.characteristic(MOOD.toString(), properties),
                StandInBleDevice.characteristic(DELAY.toString(), properties),
                StandInBleDevice.characteristic(BRIGHTNESS.toString(), properties)));
    }

    @Override
    public synchronized void onWrite(StandInBleDevice device, UUID characteristic, byte[] value) {
        if (value.length == 0) return;
        String text = new String(value, StandardCharsets.ISO_8859_1);
        if (PRIMARY.equals(characteristic)) {
            wifi.onWrite(device, value);
        } else if (CONTROL.equals(characteristic)) {
            Matcher colour = COLOUR.matcher(text);
            if (value.length == 1) {
                mode = value[0];
            } else if (colour.find()) {
                red = Integer.parseInt(colour.group(1));
                green = Integer.parseInt(colour.group(2));
                blue = Integer.parseInt(colour.group(3));
            }
        } else if (MOOD.equals(characteristic)) {
            mood = value[0] & 0xFF;
        } else if (DELAY.equals(characteristic) && text.matches("\\d+")) {
            delay = Integer.parseInt(text);
        } else if (BRIGHTNESS.equals(characteristic)) {
            if (value.length == 1) {
                brightness = value[0] & 0xFF;
            } else if (text.matches("\\d+")) {
                speed = Integer.parseInt(text);
            }
        }
    }

    @Override
    public synchronized byte[] onRead(StandInBleDevice device, UUID characteristic) {
        if (CONTROL.equals(characteristic)) return getColour().getBytes(StandardCharsets.ISO_8859_1);
        if (MOOD.equals(characteristic)) return new byte[]{(byte) mood};
        if (DELAY.equals(characteristic)) return String.format(Locale.ROOT, "%04d", delay).getBytes(StandardCharsets.ISO_8859_1);
        if (BRIGHTNESS.equals(characteristic)) return new byte[]{(byte) brightness};
        return new byte[]{(byte) mode};
    }

    public synchronized boolean isLit() {
        return brightness > 0 && (red | green | blue) != 0;
    }

    public synchronized String getColour() {
        return String.format(Locale.ROOT, "%03d,%03d,%03d", red, green, blue);
    }

    public synchronized int getMode() {
        return mode;
    }

    public synchronized int getMood() {
        return mood;
    }

    public synchronized int getDelay() {
        return delay;
    }

    public synchronized int getBrightness() {
        return brightness;
    }

    public synchronized int getSpeed() {
        return speed;
    }
}
