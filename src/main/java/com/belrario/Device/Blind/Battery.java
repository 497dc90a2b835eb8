/*
 * Shows a battery status screen. On creation it reads an integer level from the launching intent
 * and picks one of two images and messages based on it.
 */
package com.belrario.Device.Blind;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.smartshade_pro.R;

public class Battery extends Activity {

    private TextView             batteryMessage;
    private ImageView            batteryImage;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_battery );
        batteryImage = ( ImageView ) findViewById( R.id.battery_image );
        batteryMessage = ( TextView ) findViewById( R.id.batteryMessage );
        // A missing "Battery" extra yields -99, which is below 75 and so shows the low-battery
        // state.
        int batteryLevel = getIntent().getIntExtra("Battery", -99);

        // A level of 74 shows the low image and the replacement message; 75 or above shows the
        // good state.
        if (batteryLevel < 75) {
            batteryImage.setImageResource(R.drawable.battery_low);
            batteryMessage.setText("A CR2450 coin cell battery is required.");
        } else {
            batteryImage.setImageResource(R.drawable.battery_good);
            batteryMessage.setText("Battery health is good.");
        }

    }
}
