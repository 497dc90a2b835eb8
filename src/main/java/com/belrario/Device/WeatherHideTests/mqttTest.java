/*
 * Test screen that builds an MQTT client manager in onCreate with three device topics and broker
 * credentials, then lets two buttons start and stop it. The manager must be configured before
 * MQTT_Test_OnCreate starts it, and onDestroy stops it again.
 */
package com.belrario.Device.WeatherHideTests;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.smartshade_pro.R;

import mqtt.MqttEstablishListener;
import mqtt.MqttMessageListener;

import mqtt.MqttClientManager;

public class mqttTest extends Activity {
    private String tag = getClass().getSimpleName();
    MqttClientManager mqttManager;

    /**
     * Starts the manager configured in onCreate, passing this activity.
     */
    public void MQTT_Test_OnCreate(View view)
    {
        mqttManager.start(this);
    }

    public void MQTT_Test_OnStop(View view)
    {
        mqttManager.stop();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mqtt_test);

       // Only completion of the setup is logged; the listener handed to onListenerReady is
       // ignored.
       mqttManager = new MqttClientManager("weather test", new MqttEstablishListener() {
           @Override
           public void onListenerReady(int id, MqttMessageListener listener) {

           }

           @Override
           public void onEstablishFinish(int id) {
               Log.e(tag, "onEstablishFinish: "+ id);
           }
       });
       String monitors[] = {"device/smt_770/IGTST_1/connected", "device/smt_770/IGTST_1/state", "device/smt_770/IGTST_1/executed"};
       mqttManager.setTopics(monitors);

        mqttManager.configure("tcp://203.0.113.10", "IGTST_3", "YOUR_MQTT_PASSWORD");


    }

    @Override
    protected void onDestroy() {
        // Stopped here too, so a client started with the button is closed along with the activity.
        mqttManager.stop();
        super.onDestroy();
    }



}
