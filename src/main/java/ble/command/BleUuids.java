/*
 * Holds UUID strings, AT command strings and service labels as shared constants, plus a table that
 * turns exact PIO reply strings and UUIDs into readable names. The PIO keys are the replies that
 * patterns from AtCommandMapper accept, e.g. "OK+PIOB:1" for the command "AT+PIOB1". lookupName is
 * the only way into the table and falls back to a caller-supplied default.
 */
package ble.command;

import java.util.HashMap;

public class BleUuids {
    public static String clientConfigUuid = "00002902-0000-1000-8000-00805f9b34fb";
    public static String rxTxUuid = "0000ffe1-0000-1000-8000-00805f9b34fb";
    /**
     * Filled once in the static block; keys are compared exactly and case-sensitively.
     */
    private static HashMap<String, String> nameMap;

    public static String pioB1Command = "AT+PIOB1";
    public static String pioB0Command = "AT+PIOB0";
    public static String nameQuery = "AT+NAME?";

    public static String gattServiceUuid = "306d4f53-5f44-4247-5f6c-6f675f5f5f30";
    public static String uartTxUuid = "5f6d4f53-5f52-5043-5f74-785f63746c5f";
    public static String dataUuid = "5f6d4f53-5f52-5043-5f64-6174615f5f5f";
    public static String uartRxUuid = "5f6d4f53-5f52-5043-5f72-785f63746c5f";

    public static String serialServiceUuid = "5f6d4f53-5f44-4247-5f53-56435f49445f";
    public static String serialCharUuid = "5f6d4f53-5f52-5043-5f53-56435f49445f";

    /**
     * Written in upper case, so a lower-case form of this UUID won't find its name through
     * lookupName.
     */
    public static String deviceUuid = "FB5F8A5C-6480-EA15-6524-E201D7B7A360";

    public static String ssnServiceName = "SSN Subscribe Service";
    public static String brokerServiceName = "Ember Subscribe Service";
    public static String brokerWriteServiceName = "Ember WRITE services";

    static {
        nameMap = new HashMap<>();
        nameMap.put("OK+PIOB:1", "POWER_BUTTON_UP");
        nameMap.put("OK+PIOB:0", "POWER_BUTTON_DOWN");
        nameMap.put("OK+PIOA:1", "MENU_BUTTON_UP");
        nameMap.put("OK+PIOA:0", "MENU_BUTTON_DOWN");
        nameMap.put("OK+PIO9:1", "SELECT_BUTTON_UP");
        nameMap.put("OK+PIO9:0", "SELECT_BUTTON_DOWN");
        nameMap.put("OK+PIO8:1", "ARROW_DOWN_BUTTON_UP");
        nameMap.put("OK+PIO8:0", "ARROW_DOWN_BUTTON_DOWN");
        nameMap.put("OK+PIO7:1", "ARROW_UP_BUTTON_UP");
        nameMap.put("OK+PIO7:0", "ARROW_UP_BUTTON_DOWN");
        // Keys without a colon name the query form, while keys ending in ":0" or ":1" name a
        // reported state.
        nameMap.put("OK+PIO2", "CHECKING_FOR_REPLACED_BATTERIES");
        nameMap.put("OK+PIO2:1", "SET_FOR_REPLACED_BATTERIES_FLAG");
        nameMap.put("OK+PIO3", "CHECKING_FOR_ACTIVITIES");
        nameMap.put("OK+PIO3:0", "SET_READY_FOR_COMMANDS_FLAG");
        nameMap.put("OK+PIO3:1", "SET_BUSY_WITH_COMMANDS_FLAG");
        nameMap.put("0000ffe0-0000-1000-8000-00805f9b34fb", "HM 10 Serial");
        nameMap.put("00001800-0000-1000-8000-00805f9b34fb", "Device Information Service");
        nameMap.put(rxTxUuid, "RX/TX data");
        nameMap.put("00002a29-0000-1000-8000-00805f9b34fb", "Manufacturer Name String");
        // These keys come from the UUID constants above, so changing a constant changes which
        // string finds this name.
        nameMap.put(serialServiceUuid, brokerServiceName);
        nameMap.put(serialCharUuid, brokerWriteServiceName);
        nameMap.put(rxTxUuid, "RX/TX data");
        nameMap.put("00002a29-0000-1000-8000-00805f9b34fb", "Manufacturer Name String");
        nameMap.put(deviceUuid, ssnServiceName);
    }

    /**
     * Looks up the display name for a UUID or response, or returns the default.
     */
    public static String lookupName(String name, String defaultName) {
        // For example "OK+PIOA:0" gives "MENU_BUTTON_DOWN", while "ok+pioa:0" or an unknown UUID
        // returns defaultName, which may itself be null.
        String nameEntry = nameMap.get(name);
        if (nameEntry != null) return nameEntry;
        return defaultName;
    }
}
