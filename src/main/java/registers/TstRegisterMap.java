package registers;

/**
 * The registers of the TST thermostat (slave 7): coils 5 (heating) and 4 (cooling); holding
 * registers 1 (mode), 2 (fan), 14 (setpoint, raw = 2 x Celsius + 20, so half degrees), 353 and
 * 354 (current temperature in Celsius and Fahrenheit, raw = 10 x degrees + 400).
 */
public class TstRegisterMap implements RegisterMap {

    private static final int MODE_OFF = 0;
    private static final int MODE_HEAT = 2;
    private static final int MODE_COOL = 3;
    private static final int MODE_AUTO = 4;
    private static final int FAN_AUTO = 0;
    private static final int FAN_ON = 1;

    @Override
    public int getHeatingAddr() {
        return 5;
    }

    @Override
    public int getCoolingAddr() {
        return 4;
    }

    @Override
    public int getModeAddr() {
        return 1;
    }

    @Override
    public int getFanAddr() {
        return 2;
    }

    @Override
    public int getCelTempAddr() {
        return 353;
    }

    @Override
    public int getFraTempAddr() {
        return 354;
    }

    @Override
    public int getSettingTempAddr() {
        return 14;
    }

    /** The register holds the app's own mode numbers; anything else reads as off. */
    @Override
    public int decodeMode(int raw) {
        switch (raw) {
            case MODE_HEAT:
            case MODE_COOL:
            case MODE_AUTO:
                return raw;
            default:
                return MODE_OFF;
        }
    }

    @Override
    public int decodeFan(int raw) {
        return raw == FAN_ON ? 1 : 0;
    }

    @Override
    public double decodeCurrentCelsius(int raw) {
        return (raw - 400) / 10.0;
    }

    @Override
    public double decodeCurrentFahrenheit(int raw) {
        return (raw - 400) / 10.0;
    }

    @Override
    public double decodeSettingCelsius(int raw) {
        return (raw - 20) / 2.0;
    }

    @Override
    public double decodeSettingFahrenheit(int raw) {
        return decodeSettingCelsius(raw) * 9 / 5 + 32;
    }

    /** 10 gives 40 (0x28) and 30 gives 80 (0x50), as in the device's own setpoint frames. */
    @Override
    public int encodeTemp(float temperature) {
        return Math.round(temperature * 2) + 20;
    }

    @Override
    public int getModeOffValue() {
        return MODE_OFF;
    }

    @Override
    public int getModeHeatValue() {
        return MODE_HEAT;
    }

    @Override
    public int getModeCoolValue() {
        return MODE_COOL;
    }

    @Override
    public int getModeAutoValue() {
        return MODE_AUTO;
    }

    @Override
    public int getFanAutoValue() {
        return FAN_AUTO;
    }

    @Override
    public int getFanOnValue() {
        return FAN_ON;
    }

    @Override
    public int getMinCelsius() {
        return 6;
    }

    @Override
    public int getMaxCelsius() {
        return 35;
    }

    @Override
    public int getMinFahrenheit() {
        return 43;
    }

    @Override
    public int getMaxFahrenheit() {
        return 95;
    }
}
