/*
 * Stand-in family: the HM-10 style serial module (service FFE0, characteristic FFE1) inside the
 * remotes of the fireplaces, blinds, toggles and thermostats, and of the Wi-Fi controller hub. It
 * answers the module's AT commands from its own state (pins PIO2..PIOB, ADC channels, battery,
 * temperature, name, the AFTC/BEFC/MPIO pin settings) with replies such as OK+PIO2:1, OK+Get:85,
 * OK+ADC5:2.50, OK+Set:3FF, OK+NAME:..., and pushes every reply as a notification of FFE1, as
 * such a module does whether or not notifications were switched on.
 *
 * The remote's buttons are pins: a press takes one or more button pins away from their idle level
 * and back. On every board but the ECF one, PIO8, PIO9 and PIOA are momentary: set to 1, the pin
 * is pressed and let go at once, and the module reports it back at 0. A family's rules say what a press of which pins does to the appliance (turn it on,
 * off, or over), and an ADC channel can report the appliance's state, so a command that turns it
 * on changes what the next status query returns. Text that is not an AT command is serial data:
 * the Wi-Fi controller hub acknowledges each piece with OK+Gotit and keeps the Wi-Fi id and key of
 * a complete WFC->>id<<->>key<<-WFC frame, and the weather blind takes its two switches as "1Y",
 * "1N2Y"... and reports them to AT+DATA? as "1Y:2Y". The Sky Smart remote sends a status frame
 * when asked by a press, and the StarTrek remote reports its state every second on its own.
 */
package standin.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Hm10Remote implements StandInBleDevice.Family {

    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID SERIAL = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final String PINS = "23456789AB";
    private static final Pattern WIFI_FRAME = Pattern.compile("WFC->>(.*)<<->>(.*)<<-WFC");
    private static final Pattern SWITCHES = Pattern.compile("(1[YN])?(2[YN])?");

    /** What a press does to the appliance behind the remote (REPORT: it sends its status frame). */
    public enum Action { ON, OFF, TOGGLE, REPORT }

    private final Map<Character, Integer> pins = new HashMap<>();
    private final Map<Character, Integer> idle = new HashMap<>();
    private final Map<Set<Character>, Action> buttons = new LinkedHashMap<>();
    private final Map<Integer, String> adc = new HashMap<>();
    private final Set<Character> pressed = new TreeSet<>();
    private final Set<Character> momentary = new TreeSet<>();
    private final StringBuilder serialData = new StringBuilder();
    private String name;
    private int battery = 90;
    private float temperature = 21.5f;
    private String aftc = "000";
    private String befc = "000";
    private int statusChannel = -1;
    private boolean applianceOn;
    private boolean acknowledgesData;
    private boolean takesSwitches;
    private String switchOne = "1N";
    private String switchTwo = "2N";
    private String wifiId;
    private String wifiKey;
    private boolean reportDue;
    private int outsideFahrenheit = 41;
    private long readoutMs;

    public Hm10Remote() {
        for (char pin : PINS.toCharArray()) {
            pins.put(pin, 0);
            idle.put(pin, 0);
        }
        for (char pin : "89A".toCharArray()) momentary.add(pin);
    }

    /** The ECF fireplace: a press of PIO9 lights it, of PIOA puts it out; ADC5 tells. */
    public static Hm10Remote fireplaceEcf() {
        Hm10Remote remote = new Hm10Remote().button("9", Action.ON).button("A", Action.OFF).status(5);
        remote.momentary.clear();
        return remote;
    }

    /** The MRT fireplace: a press of PIO8 lights it, of PIO9 puts it out; ADC7 tells. */
    public static Hm10Remote fireplaceMrt() {
        return new Hm10Remote().button("8", Action.ON).button("9", Action.OFF).status(7);
    }

    /** The momentary toggle: PIOB rests high, and each press turns the load over. */
    public static Hm10Remote toggle() {
        return new Hm10Remote().idle('B', 1).button("B", Action.TOGGLE);
    }

    /** The iFlame remote: PIO2 rests high, and each press of its one button turns the fire over. */
    public static Hm10Remote iFlame() {
        return new Hm10Remote().idle('2', 1).button("2", Action.TOGGLE);
    }

    /**
     * The Mertik remote: its buttons rest high; PIO2 and PIO3 pressed together light the fire, PIO2
     * alone puts it out (PIO3 and PIO4 are the arrows, PIO5 the set button).
     */
    public static Hm10Remote mertik() {
        return new Hm10Remote().idle('2', 1).idle('3', 1).idle('4', 1).idle('5', 1)
                .button("23", Action.ON).button("2", Action.OFF);
    }

    /**
     * The Sky Smart remote (SKB, SSN, SSV): every pin rests high; PIO2 lights the fire (and turns
     * the flame up), PIO3 puts it out (and turns it down), PIO4 is mode and PIO5 set; PIO8 with
     * PIOB asks for the status frame [85, state, inside, outside], state 16 while the fire burns and
     * 0 while it is out, the temperatures in whole degrees Fahrenheit.
     */
    public static Hm10Remote skySmart() {
        Hm10Remote remote = new Hm10Remote();
        for (char pin : PINS.toCharArray()) remote.idle(pin, 1);
        remote.momentary.clear();
        return remote.button("2", Action.ON).button("3", Action.OFF).button("8B", Action.REPORT);
    }

    /**
     * The StarTrek remote (S44, S42, B44, S23): PIO2 rests high and each press turns the fire over;
     * once notifications are on it reports every second, "11:20002000" while the fire burns and
     * "00:21212121" while it is out.
     */
    public static Hm10Remote starTrek() {
        Hm10Remote remote = new Hm10Remote().idle('2', 1).button("2", Action.TOGGLE);
        remote.readoutMs = 1000;
        return remote;
    }

    /** The outside temperature the status frame reports, in degrees Fahrenheit. */
    public synchronized Hm10Remote outside(int fahrenheit) {
        outsideFahrenheit = fahrenheit;
        return this;
    }

    /** A blind or thermostat remote: pins, battery and temperature, nothing that reports back. */
    public static Hm10Remote plain() {
        return new Hm10Remote();
    }

    /** The Wi-Fi controller hub: serial data acknowledged piece by piece. */
    public static Hm10Remote wifiController() {
        Hm10Remote remote = new Hm10Remote();
        remote.acknowledgesData = true;
        return remote;
    }

    /** The weather blind: two switches set by serial data and read with AT+DATA?. */
    public static Hm10Remote weatherBlind() {
        Hm10Remote remote = new Hm10Remote();
        remote.takesSwitches = true;
        return remote;
    }

    /** A press of exactly these pins (e.g. "8A") does this. */
    public Hm10Remote button(String pinsPressedTogether, Action action) {
        Set<Character> chord = new TreeSet<>();
        for (char pin : pinsPressedTogether.toCharArray()) chord.add(pin);
        buttons.put(chord, action);
        return this;
    }

    public Hm10Remote idle(char pin, int level) {
        idle.put(pin, level);
        pins.put(pin, level);
        return this;
    }

    /** The ADC channel that reads 2.50 while the appliance is on and 0.00 while it is off. */
    public Hm10Remote status(int channel) {
        statusChannel = channel;
        return this;
    }

    public synchronized Hm10Remote battery(int percent) {
        battery = percent;
        return this;
    }

    public synchronized Hm10Remote temperature(float celsius) {
        temperature = celsius;
        return this;
    }

    public synchronized Hm10Remote adc(int channel, String volts) {
        adc.put(channel, volts);
        return this;
    }

    public synchronized boolean isApplianceOn() {
        return applianceOn;
    }

    public synchronized void setApplianceOn(boolean on) {
        applianceOn = on;
    }

    public synchronized int getPin(char pin) {
        return pins.get(pin);
    }

    public synchronized String getWifiId() {
        return wifiId;
    }

    public synchronized String getWifiKey() {
        return wifiKey;
    }

    @Override
    public List<BluetoothGattService> services() {
        return Collections.singletonList(StandInBleDevice.service(SERVICE.toString(),
                StandInBleDevice.characteristic(SERIAL.toString(), BluetoothGattCharacteristic.PROPERTY_READ
                        | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY)));
    }

    @Override
    public void onWrite(StandInBleDevice device, UUID characteristic, byte[] value) {
        if (!SERIAL.equals(characteristic)) return;
        if (name == null) name = device.getName();
        String text = new String(value, StandardCharsets.ISO_8859_1);
        String reply = text.startsWith("AT") ? command(text.trim()) : data(text);
        if (reply != null) device.send(SERIAL, reply);
        String frame = takeStatusFrame();
        if (frame != null) device.send(SERIAL, frame);
    }

    @Override
    public void onNotificationsOn(StandInBleDevice device, UUID characteristic) {
        if (readoutMs > 0 && SERIAL.equals(characteristic)) readout(device);
    }

    private void readout(StandInBleDevice device) {
        device.later(readoutMs, () -> {
            device.send(SERIAL, isApplianceOn() ? "11:20002000" : "00:21212121");
            readout(device);
        });
    }

    /** The status frame a REPORT press asked for, once. */
    private synchronized String takeStatusFrame() {
        if (!reportDue) return null;
        reportDue = false;
        return "[85," + (applianceOn ? 16 : 0) + "," + Math.round(temperature * 1.8f + 32) + "," + outsideFahrenheit + "]";
    }

    @Override
    public byte[] onRead(StandInBleDevice device, UUID characteristic) {
        return new byte[0];
    }

    /** The reply to one AT command, or null for one the module does not know. */
    private synchronized String command(String command) {
        Matcher m;
        if (command.equals("AT")) return "OK";
        if ((m = Pattern.compile("AT\\+PIO([2-9AB])\\?").matcher(command)).matches()) {
            char pin = m.group(1).charAt(0);
            return "OK+PIO" + pin + ":" + pins.get(pin);
        }
        if ((m = Pattern.compile("AT\\+PIO([2-9AB])([01])").matcher(command)).matches()) {
            char pin = m.group(1).charAt(0);
            setPin(pin, m.group(2).charAt(0) - '0');
            return "OK+PIO" + pin + ":" + pins.get(pin);
        }
        if ((m = Pattern.compile("AT\\+MPIO([0-9A-Fa-f]{3})").matcher(command)).matches()) {
            int mask = Integer.parseInt(m.group(1), 16);
            for (int bit = 0; bit < PINS.length(); bit++) setPin(PINS.charAt(bit), (mask >> bit) & 1);
            return "OK+Set:" + m.group(1);
        }
        if ((m = Pattern.compile("AT\\+ADC(\\d)\\?").matcher(command)).matches()) {
            int channel = Integer.parseInt(m.group(1));
            String volts = channel == statusChannel ? (applianceOn ? "2.50" : "0.00") : adc.getOrDefault(channel, "0.00");
            return "OK+ADC" + channel + ":" + volts;
        }
        if (command.equals("AT+BATT?")) return "OK+Get:" + battery;
        if (command.equals("AT+TEMP?")) return "OK+Get:" + String.format(Locale.ROOT, "%.2f", temperature);
        if (command.equals("AT+NAME?")) return "OK+NAME:" + name;
        if (command.equals("AT+DATA?") && takesSwitches) return switchOne + ":" + switchTwo;
        if (command.equals("AT+AFTC?")) return "OK+Get:" + aftc;
        if (command.equals("AT+BEFC?")) return "OK+Get:" + befc;
        if ((m = Pattern.compile("AT\\+AFTC([0-9A-Fa-f]{3})").matcher(command)).matches()) {
            aftc = m.group(1);
            return "OK+Set:" + aftc;
        }
        if ((m = Pattern.compile("AT\\+BEFC([0-9A-Fa-f]{3})").matcher(command)).matches()) {
            befc = m.group(1);
            return "OK+Set:" + befc;
        }
        return null;
    }

    /**
     * A button pin leaving its idle level joins the press under way; when every button pin is idle
     * again the press is over and its rule, if any, is applied.
     */
    private void setPin(char pin, int level) {
        if (momentary.contains(pin) && level == 1) {
            if (isButton(pin)) pressed.add(pin);
            level = 0;
        }
        pins.put(pin, level);
        if (!isButton(pin)) return;
        if (level != idle.get(pin)) {
            pressed.add(pin);
            return;
        }
        for (char other : PINS.toCharArray()) {
            if (isButton(other) && !pins.get(other).equals(idle.get(other))) return;
        }
        Action action = buttons.get(pressed);
        pressed.clear();
        if (action == Action.ON) applianceOn = true;
        if (action == Action.OFF) applianceOn = false;
        if (action == Action.TOGGLE) applianceOn = !applianceOn;
        if (action == Action.REPORT) reportDue = true;
    }

    private boolean isButton(char pin) {
        for (Set<Character> chord : buttons.keySet()) {
            if (chord.contains(pin)) return true;
        }
        return false;
    }

    private synchronized String data(String text) {
        Matcher switches = SWITCHES.matcher(text.trim());
        if (takesSwitches && switches.matches()) {
            if (switches.group(1) != null) switchOne = switches.group(1);
            if (switches.group(2) != null) switchTwo = switches.group(2);
            return null;
        }
        if (!acknowledgesData) return null;
        serialData.append(text);
        Matcher m = WIFI_FRAME.matcher(serialData);
        if (m.find()) {
            wifiId = m.group(1);
            wifiKey = m.group(2);
            serialData.setLength(0);
        }
        return "OK+Gotit";
    }
}
