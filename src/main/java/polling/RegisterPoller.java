package polling;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import messages.RequestItem;
import mqtt.MqttEstablishListener;
import mqtt.MqttMessageListener;
import network.AppInitializer;
import requests.RegisterRequest;

import java.util.ArrayDeque;
import java.util.Map;

/**
 * Posts the register requests of a thermostat's messages to its register service, one request at
 * a time (the device answers one register at a time), and tells the listener when each message
 * is done. send queues a message; flush starts sending what is queued.
 */
public class RegisterPoller {

    private final String tag = "RegisterPoller";
    private final String address;
    private final Context context;
    private final ArrayDeque<MqttMessageListener> queued = new ArrayDeque<>();
    private final ArrayDeque<MqttMessageListener> sending = new ArrayDeque<>();
    private MqttEstablishListener listener;
    private int interval = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
    private boolean busy = false;
    private int requestIndex;
    private int failures;

    /**
     * @param address the thermostat the messages are for (its device address)
     */
    public RegisterPoller(String address, Context context) {
        this.address = address;
        this.context = context;
    }

    public void setListener(MqttEstablishListener listener) {
        this.listener = listener;
    }

    /** How long, in ms, one request may wait for the device's answer. */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void send(MqttMessageListener message) {
        queued.add(message);
    }

    /** Sends the queued messages after any still being sent. */
    public void flush() {
        sending.addAll(queued);
        queued.clear();
        if (!busy) {
            startNextMessage();
        }
    }

    private void startNextMessage() {
        if (sending.isEmpty()) {
            busy = false;
            return;
        }
        busy = true;
        requestIndex = 0;
        failures = 0;
        sendNextRequest();
    }

    private void sendNextRequest() {
        final MqttMessageListener message = sending.peek();
        if (requestIndex >= message.getRequests().size()) {
            sending.poll();
            if (listener != null) {
                listener.onListenerReady(failures, message);
            }
            startNextMessage();
            return;
        }
        final RequestItem item = message.getRequests().get(requestIndex++);
        if (!(item instanceof RegisterRequest)) {
            item.markFailed();
            failures++;
            sendNextRequest();
            return;
        }
        final RegisterRequest request = (RegisterRequest) item;
        StringRequest post = new StringRequest(Request.Method.POST, request.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        request.setResponse(response);
                        sendNextRequest();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(tag, "onErrorResponse: " + address + " " + message.getCommand() + ": " + error);
                        request.markFailed();
                        failures++;
                        sendNextRequest();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return request.getParams();
            }
        };
        post.setRetryPolicy(new DefaultRetryPolicy(interval, 0, 1.0f));
        AppInitializer.getInstance(context).add(post);
    }
}
