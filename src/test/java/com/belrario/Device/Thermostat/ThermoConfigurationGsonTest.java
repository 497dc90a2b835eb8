package com.belrario.Device.Thermostat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.thermostat.ThermostatOption;
import database.ThermostatStorage;
import registers.TstRegisterMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThermoConfigurationGsonTest {

    /** A favourite's preset is per mode, kept with the thermostat, and follows a unit change. */
    @Test
    public void favouritePresetIsKeptAndFollowsTheUnit() {
        ThermostatStorage storage = new ThermostatStorage(ApplicationProvider.<Application>getApplicationContext());
        storage.open();
        storage.saveOption(new ThermostatOption("TST-1"));
        ThermostatOption option = storage.loadOption("TST-1");

        ThermoConfigurationGson configuration = option.getConfiguration();
        configuration.setCustom_modes("thermo_eco", 4);
        assertNull(configuration.getCurrentCustomMode());
        configuration.setCustom_modes("thermo_eco", 3);
        ThermoConfigurationGson.CustomMode eco = configuration.getCurrentCustomMode();
        option.setCreatedAt("thermo_eco");
        option.setThermostatMode(eco.getThermostatMode());
        option.setSettingTemp(eco.getTemperature());
        assertEquals(3, eco.getThermostatMode());
        assertTrue(configuration.checkIfStateMatch(option));
        option.setSettingTemp(eco.getTemperature() - 0.5f);
        assertFalse(configuration.checkIfStateMatch(option));

        configuration.updateCustomConfigBasedOnDegree(new TstRegisterMap(), 0);
        storage.saveOption(option);
        option = storage.loadOption("TST-1");
        storage.close();
        option.getConfiguration().setCustom_modes("thermo_eco", 3);
        assertEquals(80.5f, option.getConfiguration().getCurrentCustomMode().getTemperature(), 0);
    }
}
