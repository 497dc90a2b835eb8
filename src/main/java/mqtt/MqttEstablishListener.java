package mqtt;

/**
 * Told about the messages of a connection (the register poller, the MQTT client): a message
 * whose requests have all been answered or have failed, and the end of setting up the connection.
 */
public interface MqttEstablishListener {

    /**
     * @param id      the number of the message's requests that failed (0 when all were answered);
     *                for an MQTT message, 0
     * @param message the message, its requests holding their replies
     */
    void onListenerReady(int id, MqttMessageListener message);

    /** @param id 0 when the connection is up, otherwise the reason code of the failure */
    void onEstablishFinish(int id);
}
