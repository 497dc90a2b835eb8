package registers;

import java.io.Serializable;

/**
 * Where a thermostat model keeps its state in its Modbus registers, how their raw values read,
 * and the setpoint range it takes in each unit. Thermostat modes are the app's: 0 off, 2 heat,
 * 3 cool, 4 auto; fan modes 0 auto, 1 on.
 */
public interface RegisterMap extends Serializable {

    /** Coil: 1 while the device heats. */
    int getHeatingAddr();

    /** Coil: 1 while the device cools. */
    int getCoolingAddr();

    int getModeAddr();

    int getFanAddr();

    /** The current temperature in Celsius. */
    int getCelTempAddr();

    /** The current temperature in Fahrenheit. */
    int getFraTempAddr();

    int getSettingTempAddr();

    /** @return the app's thermostat mode for a raw mode register value */
    int decodeMode(int raw);

    /** @return the app's fan mode for a raw fan register value */
    int decodeFan(int raw);

    double decodeCurrentCelsius(int raw);

    double decodeCurrentFahrenheit(int raw);

    /** The setpoint register read as Celsius. */
    double decodeSettingCelsius(int raw);

    /** The setpoint register read as Fahrenheit. */
    double decodeSettingFahrenheit(int raw);

    /** @return the raw setpoint register value for a temperature */
    int encodeTemp(float temperature);

    int getModeOffValue();

    int getModeHeatValue();

    int getModeCoolValue();

    int getModeAutoValue();

    int getFanAutoValue();

    int getFanOnValue();

    int getMinCelsius();

    int getMaxCelsius();

    int getMinFahrenheit();

    int getMaxFahrenheit();
}
