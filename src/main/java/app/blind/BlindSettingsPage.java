/*
 * Builds the blind schedule settings page from three enabled items: a time picker given
 * setRange(10, 20), a days picker with every day preselected, and a choice between "OPEN" and
 * "CLOSE".
 */
package app.blind;

import android.content.Context;

import model.OptionItem;
import settings.SettingsPage;
import wizard.SettingsPageBase;

import pickers.DaysItem;
import pickers.TimeItem;

public class BlindSettingsPage extends SettingsPageBase {

    public BlindSettingsPage(Context ctx){
        super(ctx);
    }

    @Override
    protected SettingsPage buildSettings(){
        return new SettingsPage(
                new TimeItem(this, "Set Time").setRange(10, 20).setEnabled(true),
                new DaysItem(this, "Scheduled Days").selectAll().setEnabled(true),
                new OptionItem(this, "Blind Option").setOptions("OPEN", "CLOSE").setEnabled(true));
    }
}
