/*
 * Shows the unit as a radio choice and the presets JSON as editable text, both read from the
 * arguments that newInstance sets, along with the RegisterMap that sets the range for converted
 * presets. Save parses the text with Gson. Text that is malformed, or empty (Gson returns null for
 * empty input), shows a toast and leaves the dialog open. Otherwise the presets are converted when
 * the unit changed, the listener hears only about what differs from the original arguments, and
 * the dialog closes.
 */
package com.belrario.Device.Thermostat;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.smartshade_pro.R;

import registers.RegisterMap;

/**
 * The thermostat's settings: the temperature unit (0 Fahrenheit, 1 Celsius) and its favourite
 * presets as JSON. Save tells the host activity, which must implement Listener, what changed:
 * presets first, then the unit; a unit change converts the presets to the new unit.
 */
public class SettingDialog extends DialogFragment {

    private static final String TITLE_KEY = "title";
    private static final String CONFIG_KEY = "config";
    private static final String UNIT_KEY = "unit";
    private static final String MAP_KEY = "map";

    public interface Listener {
        void onTempUnitChanged(int unit);

        void onConfigJsonChanged(String json);
    }

    private Listener listener;

    public static SettingDialog newInstance(String title, String configJson, int unit, RegisterMap map) {
        SettingDialog dialog = new SettingDialog();
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        args.putString(CONFIG_KEY, configJson);
        args.putInt(UNIT_KEY, unit);
        // The map travels as a Serializable in the arguments and comes back in onCreateView only
        // to bound the converted temperatures.
        args.putSerializable(MAP_KEY, map);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException when the host activity does not implement Listener.
        listener = (Listener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_thermo_setting, container, false);
        getDialog().setTitle(getArguments().getString(TITLE_KEY));
        final String configJson = getArguments().getString(CONFIG_KEY);
        final int unit = getArguments().getInt(UNIT_KEY);
        final RegisterMap map = (RegisterMap) getArguments().getSerializable(MAP_KEY);
        final RadioGroup unitGroup = (RadioGroup) view.findViewById(R.id.thermo_setting_rg_unit);
        // A unit other than 0 or 1 checks no button, and at save that falls back to the unit
        // passed in.
        if (unit == 0) {
            unitGroup.check(R.id.thermo_setting_rb_fahrenheit);
        } else if (unit == 1) {
            unitGroup.check(R.id.thermo_setting_rb_celsius);
        }
        final EditText configInput = (EditText) view.findViewById(R.id.thermo_setting_et_config);
        configInput.setText(configJson);
        view.findViewById(R.id.thermo_setting_b_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checked = unitGroup.getCheckedRadioButtonId();
                // For example, a dialog opened with unit 1 and with Fahrenheit checked gives 0. If
                // no button is checked, the unit stays as it was.
                int newUnit = checked == R.id.thermo_setting_rb_fahrenheit ? 0
                        : checked == R.id.thermo_setting_rb_celsius ? 1 : unit;
                String json = configInput.getText().toString();
                ThermoConfigurationGson configuration;
                try {
                    // A JsonParseException, such as a syntax error, is treated like a null result.
                    configuration = new Gson().fromJson(json, ThermoConfigurationGson.class);
                } catch (JsonParseException e) {
                    configuration = null;
                }
                if (configuration == null) {
                    Toast.makeText(getActivity(), "The presets are not valid JSON.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The conversion does nothing if the JSON already records newUnit. A preset at 22
                // C becomes 71.6, which lands on the half-degree grid as 71.5 F and is then
                // bounded by the map's Fahrenheit range.
                if (newUnit != unit) {
                    configuration.updateCustomConfigBasedOnDegree(map, newUnit);
                    // Re-serialising swaps the typed text for Gson's compact form, so a unit
                    // change nearly always also reports new JSON.
                    json = new Gson().toJson(configuration);
                }
                // Without a unit change, the raw typed text is compared, so an edit to spacing
                // alone still counts as a change.
                if (!json.equals(configJson)) {
                    listener.onConfigJsonChanged(json);
                }
                if (newUnit != unit) {
                    listener.onTempUnitChanged(newUnit);
                }
                // This is reached only after a parse succeeds; a failed parse returns earlier and
                // keeps the user's text for correction.
                dismiss();
            }
        });
        return view;
    }
}
