package app.devices2;

/**
 * App-wide flags and what the app knows about the phone it runs on. ConfigHolder is filled once by
 * the splash screen (setDeviceInfo) and read everywhere after that.
 */
public final class AppFlags {

    /** Lets a device that needs special presentation show its green dot in the device list. */
    public static boolean enabled = true;

    /** Device types that can be run through a Wi-Fi hub and the cloud (the hub command series). */
    public static String[] cloudTypes = {"Blind", "Valor", "Sky Smart", "SSN", "SSV", "Weather Smart"};

    private AppFlags() {
    }

    public static final class ConfigHolder {

        public static String androidId = "";
        public static int sdkInt;
        /** Identifies this phone in the commands it sends through the cloud: its Android ID. */
        public static String configUuid = "";

        private ConfigHolder() {
        }

        public static void setDeviceInfo(String identifier, int version) {
            androidId = identifier == null ? "" : identifier;
            sdkInt = version;
            configUuid = androidId;
        }
    }
}
