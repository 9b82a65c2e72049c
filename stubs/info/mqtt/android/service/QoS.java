// Stand-in for the Paho Android service fork (info.mqtt.android.service.QoS), which Maven Central does not serve.
package info.mqtt.android.service;

/** MQTT quality-of-service levels. */
public enum QoS {
    AtMostOnce(0),
    AtLeastOnce(1),
    ExactlyOnce(2);

    private final int value;

    QoS(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
