// Stand-in for the app's servers: the IM server's side of MQTT — publishes desk messages and system
// events to a user's p2p topic on the broker (Debian's mosquitto), with the Paho client.
package stubserver;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

final class MqttPublisher {
    /** Where this server publishes (plain MQTT), read at each connect; the app is told stub.mqtt instead (see ChatHandlers). */
    private String broker;
    private final String user = Settings.get("stub.mqttUser", null);
    private final String password = Settings.get("stub.mqttPassword", "");
    private MqttClient client;

    /** QoS 1 publish; false (and logged) when the broker cannot be reached. */
    synchronized boolean publish(String topic, String payload) {
        try {
            if (client == null || !client.isConnected()) {
                close();
                broker = Settings.get("stub.mqttBroker", "tcp://127.0.0.1:1883");
                client = new MqttClient(broker, "stub-server-" + UUID.randomUUID(), new MemoryPersistence());
                client.setTimeToWait(5000);
                MqttConnectOptions options = new MqttConnectOptions();
                options.setCleanSession(true);
                options.setConnectionTimeout(5);
                if (user != null) {
                    options.setUserName(user);
                    options.setPassword(password.toCharArray());
                }
                client.connect(options);
            }
            MqttMessage message = new MqttMessage(payload.getBytes(StandardCharsets.UTF_8));
            message.setQos(1);
            client.publish(topic, message);
            return true;
        } catch (MqttException e) {
            System.err.println("[stub] MQTT publish to " + broker + " failed: " + e);
            close();
            return false;
        }
    }

    synchronized void close() {
        if (client != null) {
            try {
                if (client.isConnected()) {
                    client.disconnect(1000);
                }
                client.close();
            } catch (MqttException ignored) {
                // already gone
            }
            client = null;
        }
    }
}
