package thermostat;

import android.content.Context;

import model.OptionItem;
import pickers.DaysItem;
import pickers.TimeItem;
import settings.SettingsPage;
import wizard.SettingsPageBase;
import wizard.WizardPage;

/**
 * The thermostat's schedule wizard: a time, the days (all at first) and a mode. HEAT, COOL and
 * AUTO each go on to a whole-degree temperature page keyed "<mode>:Set Temperature"; OFF needs
 * none.
 */
public class ThermostatSettingsPage extends SettingsPageBase {
    // the thermostat screen's own setpoint limits
    private static final int MIN_TEMPERATURE = 6;
    private static final int MAX_TEMPERATURE = 35;

    public ThermostatSettingsPage(Context ctx) {
        super(ctx);
    }

    @Override
    protected SettingsPage buildSettings() {
        return new SettingsPage(
                new TimeItem(this, "Set Time").setEnabled(true),
                new DaysItem(this, "Scheduled Days").selectAll().setEnabled(true),
                new OptionItem(this, "Thermostat Mode").setOptions("OFF")
                        .addBranch("HEAT", temperaturePage())
                        .addBranch("COOL", temperaturePage())
                        .addBranch("AUTO", temperaturePage())
                        .setEnabled(true));
    }

    private WizardPage temperaturePage() {
        String[] temperatures = new String[MAX_TEMPERATURE - MIN_TEMPERATURE + 1];
        for (int i = 0; i < temperatures.length; i++) {
            temperatures[i] = Integer.toString(MIN_TEMPERATURE + i);
        }
        return new OptionItem(this, "Set Temperature").setOptions(temperatures).setEnabled(true);
    }
}
