/*
 * Keeps one MQTT-over-WebSocket connection and passes its connect, loss, error, close and message
 * events to the optional callbacks given to the constructor. start builds the connect options and
 * an event callback, creates the client for config.endPoint and connects. On success it subscribes
 * to config.p2pTopic and calls onMqttConnect. Lost connections and timed-out connects are retried
 * on a background IO scope after 5000 ms times mqttRetryCount, which grows per attempt and is
 * reset on each completed connect. stop tears the client down, and start calls it first when a
 * client already exists.
 */
package com.zenvetra.driver.module.im.core

import android.content.Context
import info.mqtt.android.service.MqttAndroidClient
import info.mqtt.android.service.QoS
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage

/**
 * mqttRetryCount scales every retry delay; the default 1 makes the first retry wait 5000 ms.
 */
class MqttClient(
      val onMqttConnect: (() -> Unit)? = null,
      val onMQttDisconnect: ((Throwable?) -> Unit)? = null,
      val onMqttError: ((Throwable) -> Unit)? = null,
      val onMqttMessageArrived: ((String, MqttMessage) -> Unit)? = null,
      val onMqttClosed: (() -> Unit)? = null,
      var mqttRetryCount: Int = 1
) {

    private var mIMqttToken: IMqttToken? = null

    /**
     * Captured once at construction so connectComplete can restore it; with the default 1, two
     * failed attempts raise the count to 3, and a completed connect sets it back to 1.
     */
    private val initialRetryCount = mqttRetryCount

    private var mqttCallback: MqttCallbackExtended? = null

    val mqttClientId: String = "MQTT_" + UUID.randomUUID().toString()

    private var client: MqttAndroidClient? = null

    /**
     * The SupervisorJob keeps one failed retry coroutine from cancelling the others in this scope.
     */
    private val imScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)


    val topics = mutableSetOf<String>()


    /**
     * False when there is no client, including after stop.
     */
    val isMqttRunning: Boolean
        get() = client != null && (client?.isConnected == true)

    fun start(context: Context, config: IMConfig?, useSSL: Boolean = false) {

        if (config == null) {
            log("MqttClient start config error")
            return
        }

        // Restarting closes the previous client first, which also fires onMqttClosed.
        if (client != null) {
            stop()
        }

        val mqttConnectOptions = MqttConnectOptions().apply {
            // A non-clean session asks the broker to keep subscriptions and queued messages for
            // this client id across reconnects.
            isCleanSession = false
            connectionTimeout = 60
            keepAliveInterval = 90
            maxInflight = 1000
            isAutomaticReconnect = true

            userName = config.username
            password = config.password.toCharArray()
        }

        mqttCallback = object : MqttCallbackExtended {
            override fun connectComplete(reconnect: Boolean, serverURI: String?) {
                log("connectComplete reconnect:$reconnect serverURI=$serverURI")
                mqttRetryCount = initialRetryCount
                // Only reconnects resubscribe here; the first connect subscribes in the connect
                // listener's onSuccess.
                if (reconnect){
                    imScope.launch(context = Dispatchers.IO) {
                        delay(100)
                        config.p2pTopic?.let {
                            subscribe(it)
                        }
                    }
                }
            }

            override fun connectionLost(cause: Throwable?) {
                log("connectionLost")
                cause?.printStackTrace()

                onMQttDisconnect?.invoke(cause)

                // The retry runs only while a client exists and reports disconnected; once stop
                // clears client, the delayed client?.reconnect() does nothing. With a count of 2
                // it waits 10000 ms, and the count is raised at once, before that wait ends.
                if (client != null && client?.isConnected == false) {
                    imScope.launch(context = Dispatchers.IO) {
                        delay(5000L * mqttRetryCount)
                        client?.reconnect()
                    }
                    mqttRetryCount++
                }

            }

            override fun deliveryComplete(token: IMqttDeliveryToken?) {
                log("deliveryComplete isComplete=${token?.isComplete} messageId=${token?.messageId}")
                
                token?.exception?.printStackTrace()
            }
            override fun messageArrived(topic: String, message: MqttMessage) {
                log("messageArrived topic:$topic message=$message")

                onMqttMessageArrived?.invoke(topic, message)

            }

        }

        client = MqttAndroidClient(
              context.applicationContext,
              "wss://${config.endPoint}" + "/mqtt",
              config.clientId,
              null,
              null,
              useSSL
        )

        mqttCallback?.let { client?.setCallback(it) }


        client?.connect(mqttConnectOptions, null, object : IMqttActionListener {

            override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {

                println("MQTT onFailure")

                exception?.printStackTrace()

                // A timeout or a missing cause is retried with a growing delay; anything else is reported
                if (exception != null && exception.message?.lowercase(Locale.ROOT)?.contains("timeout") != true) {
                    onMqttError?.invoke(exception)
                } else {
                    // Here the count is raised only after tryReconnect returns, so the next delay
                    // grows after the attempt.
                    imScope.launch  (context = Dispatchers.IO)  {
                        delay(5000L * mqttRetryCount)
                        tryReconnect()
                        mqttRetryCount++
                    }
                }
            }

            override fun onSuccess(asyncActionToken: IMqttToken?) {
                log("MQTT connect")

                // The callbacks are skipped if stop cleared the client before the connect
                // finished.
                client?.let {
                    config.p2pTopic?.let {
                        subscribe(it)
                    }

                    onMqttConnect?.invoke()
                }

            }
        })

    }


    /**
     * Unsubscribing and removing the callback come before disconnect, unregisterResources and
     * close, so no events reach the callbacks during teardown. Setting client to null makes
     * isMqttRunning false and turns pending retries into no-ops.
     */
    fun stop() {

        topics.forEach {
            client?.unsubscribe(it)
        }
        mqttCallback?.let { client?.removeCallback(it) }
        if (client?.isConnected == true) {
            client?.disconnect()
        }
        client?.unregisterResources()
        client?.close()

        client = null

        onMqttClosed?.invoke()

    }

    fun subscribe(topic: String) {

        // Precondition: a connected client must exist, otherwise an Error is thrown to the caller.
        if (client == null || client?.isConnected == false) {
            throw Error("MQTT client is not connected")
        }


        // At-least-once delivery means a message can arrive more than once, so
        // onMqttMessageArrived may see duplicates.
        client?.subscribe(topic, QoS.AtLeastOnce.value, null, object : IMqttActionListener {
            override fun onSuccess(asyncActionToken: IMqttToken?) {
                log("Subscribed to $topic")
            }

            override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                error("Subscription $topic error")
                exception?.printStackTrace()
                topics.add(topic)
            }
        })

    }

    /**
     * Does nothing when there is no client or it is already connected.
     */
    fun tryReconnect() {
        if (client != null && client?.isConnected == false) {
            client?.reconnect()
        }
    }


}
