// Stand-in for the Paho Android service fork (info.mqtt.android.service.MqttAndroidClient), which Maven
// Central does not serve. Runs the real Eclipse Paho MqttAsyncClient in-process instead of in a
// bound service; callbacks and action listeners are delivered on the main thread, as the service does.
package info.mqtt.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPingSender;
import org.eclipse.paho.client.mqttv3.TimerPingSender;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;

import java.io.File;

import javax.net.ssl.SSLSocketFactory;

public class MqttAndroidClient {
    private static final String TAG = "MqttAndroidClient";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MqttAsyncClient client;
    private final boolean useSSL;
    private volatile MqttCallback callback;

    /**
     * persistence null keeps in-flight messages in files under the app's files dir; pingSender null
     * uses Paho's timer-based keep-alive.
     */
    public MqttAndroidClient(Context context, String serverURI, String clientId,
                             MqttClientPersistence persistence, MqttPingSender pingSender, boolean useSSL) {
        this.useSSL = useSSL;
        if (persistence == null) {
            persistence = context == null ? new MemoryPersistence()
                    : new MqttDefaultFilePersistence(new File(context.getFilesDir(), "mqtt").getAbsolutePath());
        }
        try {
            client = new MqttAsyncClient(serverURI, clientId, persistence,
                    pingSender == null ? new TimerPingSender() : pingSender);
        } catch (MqttException e) {
            throw new IllegalArgumentException(e);
        }
        client.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                MqttCallback cb = callback;
                if (cb instanceof MqttCallbackExtended) {
                    mainHandler.post(() -> ((MqttCallbackExtended) cb).connectComplete(reconnect, serverURI));
                }
            }

            @Override
            public void connectionLost(Throwable cause) {
                MqttCallback cb = callback;
                if (cb != null) {
                    mainHandler.post(() -> cb.connectionLost(cause));
                }
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                MqttCallback cb = callback;
                if (cb != null) {
                    mainHandler.post(() -> {
                        try {
                            cb.messageArrived(topic, message);
                        } catch (Exception e) {
                            Log.e(TAG, "messageArrived failed", e);
                        }
                    });
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                MqttCallback cb = callback;
                if (cb != null) {
                    mainHandler.post(() -> cb.deliveryComplete(token));
                }
            }
        });
    }

    public void setCallback(MqttCallback callback) {
        this.callback = callback;
    }

    public void removeCallback(MqttCallback callback) {
        if (this.callback == callback) {
            this.callback = null;
        }
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    public IMqttToken connect(MqttConnectOptions options, Object userContext, IMqttActionListener callback) {
        if (useSSL && options.getSocketFactory() == null) {
            options.setSocketFactory(SSLSocketFactory.getDefault());
        }
        try {
            return client.connect(options, userContext, onMain(callback));
        } catch (MqttException e) {
            fail(callback, e);
            return null;
        }
    }

    public IMqttToken subscribe(String topic, int qos, Object userContext, IMqttActionListener callback) {
        try {
            return client.subscribe(topic, qos, userContext, onMain(callback));
        } catch (MqttException e) {
            fail(callback, e);
            return null;
        }
    }

    public IMqttToken unsubscribe(String topic) {
        try {
            return client.unsubscribe(topic);
        } catch (MqttException e) {
            Log.w(TAG, "unsubscribe " + topic + " failed", e);
            return null;
        }
    }

    public void reconnect() {
        try {
            client.reconnect();
        } catch (MqttException e) {
            Log.w(TAG, "reconnect failed", e);
        }
    }

    /** Disconnects at once, so that close() can release the client. */
    public void disconnect() {
        try {
            // The library's disconnect returns an IMqttToken and goes through the service, while
            // this one returns nothing and calls disconnectForcibly with a quiesce time of 0,
            // waiting up to 1000 ms for the broker.
            client.disconnectForcibly(0, 1000);
        } catch (MqttException e) {
            Log.w(TAG, "disconnect failed", e);
        }
    }

    /** The stand-in binds no service and registers no receiver, so there is nothing to release. */
    public void unregisterResources() {
    }

    /** Disconnects if needed and releases the client; it cannot be used afterwards. */
    public void close() {
        try {
            if (client.isConnected()) {
                client.disconnectForcibly(0, 1000);
            }
            client.close();
        } catch (MqttException e) {
            Log.w(TAG, "close failed", e);
        }
    }

    private IMqttActionListener onMain(IMqttActionListener listener) {
        if (listener == null) {
            return null;
        }
        return new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                mainHandler.post(() -> listener.onSuccess(asyncActionToken));
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                mainHandler.post(() -> listener.onFailure(asyncActionToken, exception));
            }
        };
    }

    private void fail(IMqttActionListener listener, MqttException e) {
        Log.w(TAG, "request failed", e);
        if (listener != null) {
            mainHandler.post(() -> listener.onFailure(null, e));
        }
    }
}
