package com.belrario.Device.Thermostat;

import java.util.ArrayList;

import app.thermostat.ThermostatOption;
import registers.RegisterMap;

/**
 * A thermostat's favourite presets, kept as JSON (Gson) in its ThermostatOption: for each
 * favourite key (thermo_hotdog, thermo_icecream, thermo_eco, thermo_favourite) the mode,
 * setpoint and fan it applies, one preset per thermostat mode where the key has several (eco
 * for heat and cool, favourite for heat, cool and auto). Temperatures are in the unit recorded
 * here (0 Fahrenheit, 1 Celsius, as in ThermostatOption).
 */
public class ThermoConfigurationGson {

    private int unit = 1;
    private ArrayList<CustomMode> modes = new ArrayList<>();
    private String customKey = "";
    private int customMode;

    private ThermoConfigurationGson() {
    }

    public ThermoConfigurationGson(RegisterMap map) {
    }

    /** The default presets, in Celsius, within the map's range. */
    public void init(RegisterMap map) {
        unit = 1;
        modes.clear();
        modes.add(preset(map, "thermo_hotdog", 2, 28f));
        modes.add(preset(map, "thermo_icecream", 3, 18f));
        modes.add(preset(map, "thermo_eco", 2, 18f));
        modes.add(preset(map, "thermo_eco", 3, 27f));
        modes.add(preset(map, "thermo_favourite", 2, 22f));
        modes.add(preset(map, "thermo_favourite", 3, 24f));
        modes.add(preset(map, "thermo_favourite", 4, 22f));
        customKey = "";
    }

    private CustomMode preset(RegisterMap map, String key, int thermostatMode, float temperature) {
        return new CustomMode(key, thermostatMode, clamp(map, 1, temperature), 0);
    }

    /**
     * Chooses the preset of the key for the thermostat mode given; a key with one preset
     * (hotdog, icecream) has it whatever the mode.
     */
    public void setCustom_modes(String key, int thermostatMode) {
        customKey = key;
        customMode = thermostatMode;
    }

    /** @return the preset chosen last, or null when the key has none */
    public CustomMode getCurrentCustomMode() {
        return find(customKey, customMode);
    }

    /** Whether the option's mode, setpoint and fan are those of its favourite's preset. */
    public boolean checkIfStateMatch(ThermostatOption option) {
        CustomMode mode = find(option.getCreatedAt(), option.getThermostatMode());
        return mode != null
                && mode.thermostatMode == option.getThermostatMode()
                && mode.temperature == option.getSettingTemp()
                && mode.fanMode == option.getFanMode();
    }

    /**
     * Converts the presets' temperatures to the unit given (0 Fahrenheit, 1 Celsius), on the
     * half-degree grid and within the map's range for that unit. The same unit again changes
     * nothing.
     */
    public void updateCustomConfigBasedOnDegree(RegisterMap map, int degreeUnit) {
        if (degreeUnit == unit || (degreeUnit != 0 && degreeUnit != 1)) {
            return;
        }
        for (CustomMode mode : modes) {
            float converted = degreeUnit == 0 ? mode.temperature * 9 / 5 + 32 : (mode.temperature - 32) * 5 / 9;
            mode.temperature = clamp(map, degreeUnit, Math.round(converted * 2) / 2f);
        }
        unit = degreeUnit;
    }

    private static float clamp(RegisterMap map, int degreeUnit, float temperature) {
        int min = degreeUnit == 0 ? map.getMinFahrenheit() : map.getMinCelsius();
        int max = degreeUnit == 0 ? map.getMaxFahrenheit() : map.getMaxCelsius();
        return Math.max(min, Math.min(max, temperature));
    }

    private CustomMode find(String key, int thermostatMode) {
        CustomMode first = null;
        for (CustomMode mode : modes) {
            if (mode.key.equals(key)) {
                if (mode.thermostatMode == thermostatMode) {
                    return mode;
                }
                if (first == null) {
                    first = mode;
                }
            }
        }
        return isSingle(key) ? first : null;
    }

    private static boolean isSingle(String key) {
        return key.equals("thermo_hotdog") || key.equals("thermo_icecream");
    }

    /** One preset: the mode, setpoint and fan mode (0 auto, 1 on) a favourite applies. */
    public static class CustomMode {
        private String key;
        private int thermostatMode;
        private float temperature;
        private int fanMode;

        public CustomMode(String key, int thermostatMode, float temperature, int fanMode) {
            this.key = key;
            this.thermostatMode = thermostatMode;
            this.temperature = temperature;
            this.fanMode = fanMode;
        }

        public int getThermostatMode() {
            return thermostatMode;
        }

        public float getTemperature() {
            return temperature;
        }

        public int getFanMode() {
            return fanMode;
        }
    }
}
