package mqtt;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import messages.RequestItem;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * One MQTT connection (Eclipse Paho): connects to a broker, subscribes to the topics given and
 * hands each message that arrives to the listener, on the main thread, as a message named after
 * this manager whose command is the topic and whose one request holds the payload.
 * <p>
 * The broker written in the code is a placeholder that is never called: the broker is the one the
 * system property "mqtt.broker" names (for example "tcp://127.0.0.1:1884"), by default a broker on
 * this machine at the standard port. Runs and tests give the broker they start that way.
 */
public class MqttClientManager {

    public static final String PROPERTY = "mqtt.broker";
    public static final String DEFAULT_BROKER = "tcp://127.0.0.1:1883";

    private final String tag = "MqttClientManager";
    private final String name;
    private final MqttEstablishListener listener;
    private String[] topics = new String[0];
    private String serverUri;
    private String clientId;
    private String password;
    private MqttAsyncClient client;
    private Handler mainHandler;

    public MqttClientManager(String name, MqttEstablishListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void setTopics(String[] topics) {
        this.topics = topics;
    }

    /** The broker (see above), and the client id that is also the user name for the password. */
    public void configure(String serverUri, String clientId, String password) {
        this.serverUri = serverUri;
        this.clientId = clientId;
        this.password = password;
    }

    /** Connects and subscribes; a manager already connected or connecting is left as it is. */
    public void start(Context context) {
        if (client != null) {
            return;
        }
        mainHandler = new Handler(context.getMainLooper());
        String broker = System.getProperty(PROPERTY, DEFAULT_BROKER);
        Log.d(tag, "start: " + name + " configured for " + serverUri + ", connecting to " + broker);
        try {
            client = new MqttAsyncClient(broker, clientId, new MemoryPersistence());
        } catch (MqttException e) {
            Log.e(tag, "start: " + broker + ": " + e);
            establishFinished(e.getReasonCode());
            return;
        }
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                Log.e(tag, "connectionLost: " + cause);
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                RequestItem item = new RequestItem();
                item.setResponse(new String(message.getPayload(), StandardCharsets.UTF_8));
                ArrayList<RequestItem> items = new ArrayList<>();
                items.add(item);
                final MqttMessageListener received = new MqttMessageListener(name, topic, items);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onListenerReady(0, received);
                    }
                });
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        if (password != null) {
            options.setUserName(clientId);
            options.setPassword(password.toCharArray());
        }
        final MqttAsyncClient connecting = client;
        try {
            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    if (client != connecting) {
                        // stopped while connecting: let this connection go off the callback thread
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                release(connecting);
                            }
                        });
                        return;
                    }
                    subscribe();
                }

                @Override
                public void onFailure(IMqttToken token, Throwable exception) {
                    Log.e(tag, "connect: " + exception);
                    // nothing is left to stop: start may try again
                    client = null;
                    establishFinished(reasonCode(exception));
                }
            });
        } catch (MqttException e) {
            Log.e(tag, "connect: " + e);
            establishFinished(e.getReasonCode());
        }
    }

    private void subscribe() {
        if (topics.length == 0) {
            establishFinished(0);
            return;
        }
        int[] qos = new int[topics.length];
        for (int i = 0; i < qos.length; i++) {
            qos[i] = 1;
        }
        try {
            client.subscribe(topics, qos, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    establishFinished(0);
                }

                @Override
                public void onFailure(IMqttToken token, Throwable exception) {
                    Log.e(tag, "subscribe: " + exception);
                    establishFinished(reasonCode(exception));
                }
            });
        } catch (MqttException e) {
            Log.e(tag, "subscribe: " + e);
            establishFinished(e.getReasonCode());
        }
    }

    /** Disconnects and lets the connection go; start connects anew. */
    public void stop() {
        if (client == null) {
            return;
        }
        MqttAsyncClient stopped = client;
        client = null;
        release(stopped);
    }

    /** Disconnects the client if it is connected, and closes it. */
    private void release(MqttAsyncClient released) {
        try {
            if (released.isConnected()) {
                released.disconnect(0).waitForCompletion(1000);
            }
            released.close();
        } catch (MqttException e) {
            Log.e(tag, "stop: " + e);
        }
    }

    private static int reasonCode(Throwable exception) {
        return exception instanceof MqttException ? ((MqttException) exception).getReasonCode()
                : MqttException.REASON_CODE_CLIENT_EXCEPTION;
    }

    private void establishFinished(final int id) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onEstablishFinish(id);
            }
        });
    }
}
