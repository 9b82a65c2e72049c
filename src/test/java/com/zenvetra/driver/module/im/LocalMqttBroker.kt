/*
 * Starts a mosquitto process with two local listeners and a self-signed certificate, and stops it.
 * start makes a temp directory, generates a key pair with keytool, and writes PEM files and a
 * config. It then launches the broker and polls until both ports accept connections. After that it
 * installs a trust store holding only that certificate and publishes the ports as system
 * properties. stop undoes each of these steps using the state kept in the private fields, so it
 * must follow start.
 */
package com.zenvetra.driver.module.im

import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files
import java.security.KeyStore
import java.util.Base64
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

/**
 * Debian's mosquitto for the chat tests, on free ports: a plain MQTT listener where the stand-in server publishes
 * (setting stub.mqttBroker) and a TLS websockets listener that the app reaches as "wss://" + endPoint + "/mqtt"
 * (setting stub.mqtt, the endPoint of the server's session answer). The certificate is made at start with the
 * JDK's keytool and trusted by this JVM (trust store settings and the default SSLContext), until [stop].
 */
object LocalMqttBroker {
    /**
     * The one password protects both the generated key store and the trust store written later.
     */
    private const val PASSWORD = "changeit"
    /**
     * These fields carry the process, directory and previous SSLContext from start to stop.
     */
    private var process: Process? = null
    private var dir: File? = null
    private var savedContext: SSLContext? = null

    fun start() {
        val dir = Files.createTempDirectory("mosquitto").toFile().also { this.dir = it }
        val keyStoreFile = File(dir, "broker.p12")
        val keytool = ProcessBuilder(File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair",
            "-alias", "broker", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=localhost",
            "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-keystore", keyStoreFile.path, "-storetype", "PKCS12",
            "-storepass", PASSWORD).redirectErrorStream(true).redirectOutput(File(dir, "keytool.log")).start()
        // Waits up to 60 s. Because of the && short-circuit, exitValue is read only after the
        // process has ended. On failure, the keytool log becomes the exception message.
        check(keytool.waitFor(60, TimeUnit.SECONDS) && keytool.exitValue() == 0) { File(dir, "keytool.log").readText() }
        // The store is reloaded to extract the certificate and private key that mosquitto needs as
        // separate files.
        val keyStore = KeyStore.getInstance("PKCS12").apply { keyStoreFile.inputStream().use { load(it, PASSWORD.toCharArray()) } }
        val certificate = keyStore.getCertificate("broker")
        File(dir, "cert.pem").writeText(pem("CERTIFICATE", certificate.encoded))
        // The key's encoded form is PKCS#8, which is why the block is labelled PRIVATE KEY.
        File(dir, "key.pem").writeText(pem("PRIVATE KEY", keyStore.getKey("broker", PASSWORD.toCharArray()).encoded))

        // Each port is found by binding to port 0 and closing the socket. The port is then free
        // only until something else takes it.
        val tcpPort = freePort()
        val wssPort = freePort()
        // mosquitto started by root drops to the user "mosquitto", who could not read the key here; "user" keeps us.
        val config = File(dir, "mosquitto.conf")
        // per_listener_settings false makes allow_anonymous apply to both listeners. The protocol,
        // certfile and keyfile lines follow the second listener, so only that one is TLS
        // websockets. The first stays plain MQTT.
        config.writeText(
            """
            user ${System.getProperty("user.name")}
            per_listener_settings false
            allow_anonymous true
            listener $tcpPort 127.0.0.1
            listener $wssPort 127.0.0.1
            protocol websockets
            certfile ${File(dir, "cert.pem").path}
            keyfile ${File(dir, "key.pem").path}
            """.trimIndent() + "\n"
        )
        val log = File(dir, "mosquitto.log")
        // Uses /usr/sbin/mosquitto when it is executable; otherwise it resolves the name through
        // PATH.
        val binary = File("/usr/sbin/mosquitto").takeIf { it.canExecute() }?.path ?: "mosquitto"
        val broker = ProcessBuilder(binary, "-c", config.path, "-v").redirectErrorStream(true).redirectOutput(log).start()
        process = broker
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15)
        // Polls every 50 ms until both ports accept a connection. It fails with the broker log if
        // the process exits or 15 s pass.
        while (!(listening(tcpPort) && listening(wssPort))) {
            check(broker.isAlive && System.nanoTime() < end) { "mosquitto did not start: " + log.readText() }
            Thread.sleep(50)
        }

        // load(null, null) creates an empty store, which then holds only the broker certificate.
        val trust = KeyStore.getInstance("PKCS12").apply { load(null, null); setCertificateEntry("broker", certificate) }
        val trustFile = File(dir, "trust.p12")
        trustFile.outputStream().use { trust.store(it, PASSWORD.toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", trustFile.path)
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        // The new default context trusts only the broker certificate. The old default is kept so
        // stop can put it back.
        val trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(trust) }.trustManagers
        savedContext = SSLContext.getDefault()
        SSLContext.setDefault(SSLContext.getInstance("TLS").apply { init(null, trustManagers, null) })

        // These values are how the rest of the test setup finds the two listeners.
        System.setProperty("stub.mqtt", "127.0.0.1:$wssPort")
        System.setProperty("stub.mqttBroker", "tcp://127.0.0.1:$tcpPort")
    }

    fun stop() {
        // Asks the process to exit, and forces it if it is still running after 10 s.
        process?.let {
            it.destroy()
            if (!it.waitFor(10, TimeUnit.SECONDS)) it.destroyForcibly().waitFor()
        }
        process = null
        // Clears every property that start set, whether or not start finished.
        listOf("stub.mqtt", "stub.mqttBroker", "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword",
            "javax.net.ssl.trustStoreType").forEach { System.clearProperty(it) }
        savedContext?.let { SSLContext.setDefault(it) }
        savedContext = null
        dir?.deleteRecursively()
        dir = null
    }

    /**
     * The MIME encoder breaks the Base64 text into 64-character lines separated by "\n", which is
     * the line width PEM uses.
     */
    private fun pem(type: String, der: ByteArray) =
        "-----BEGIN $type-----\n" + Base64.getMimeEncoder(64, "\n".toByteArray()).encodeToString(der) + "\n-----END $type-----\n"

    private fun freePort() = ServerSocket(0).use { it.localPort }

    /**
     * Any IOException, whether a refused connection or the 200 ms timeout, counts as not
     * listening.
     */
    private fun listening(port: Int) = try {
        Socket().use { it.connect(InetSocketAddress("127.0.0.1", port), 200) }
        true
    } catch (e: java.io.IOException) {
        false
    }
}
