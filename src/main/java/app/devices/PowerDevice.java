/*
 * Base for switchable power devices. setServices stores the context, command queue and callback in
 * public fields that subclasses read, then starts step 0 through onStepComplete, which a subclass
 * supplies. bindView shows a power button on a red tile, and createEmptyList adds a "toggle"
 * option.
 */
package app.devices;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import callbacks.BleCallback;
import ble.command.BleInstrDoer;

import com.smartshade_pro.R;

import java.util.ArrayList;

public class PowerDevice extends app.devices.Device {

    /**
     * These three fields are filled by setServices and read by subclasses such as
     * MomentaryToggleDevice when they send batches.
     */
    public Context context10;
    private final String logTag = this.getClass().getSimpleName();
    public BleCallback callback;
    public BleInstrDoer taskQueue2;


    public PowerDevice(app.devices.Device device) {
        super(device);

    }

    @Override
    public void bindView(Context context, View view) {
        super.bindView(context, view);
        ((TextView) view.findViewById(R.id.degree)).setVisibility(View.INVISIBLE);

        // The value text is still filled with the power state, but it stays hidden, like the
        // degree text.
        TextView txt_devicelist_percent = (TextView) view.findViewById(R.id.value);
        txt_devicelist_percent.setText(getPowerState());
        txt_devicelist_percent.setVisibility(View.INVISIBLE);

        ((ImageView) view.findViewById(R.id.img_devicelist_powerButton)).setVisibility(View.VISIBLE);
        ((LinearLayout) view.findViewById(R.id.template)).setBackgroundColor(ContextCompat.getColor(context, R.color.Red));
    }

    @Override
    public void onStepComplete(String taskName, int i, ArrayList<String> arrayList) { throw null; }

    @Override
    public void setServices(Context context, BleInstrDoer bleInstrDoer, BleCallback bleCallback) {
        this.context10 = context;
        this.taskQueue2 = bleInstrDoer;
        this.callback = bleCallback;

        // This starts step 0 of the click task through the subclass's onStepComplete, with null
        // results.
        onStepComplete("Task_ZoneCont_Click", 0, null);
    }

    @Override
    public ArrayList<String> createEmptyList() {
        // The option list is the base list plus "toggle" at its end.
        ArrayList<String> deviceOptionBtnList = super.createEmptyList();
        deviceOptionBtnList.add("toggle");
        return deviceOptionBtnList;
    }


}
