// Stand-in for the app's servers (main REST API, token refresh, fist-im chat API, location platform, Gaea
// gateway), in memory, for tests and local runs. Tests: StubServer s = new StubServer(0).start(); s.baseUrl(); s.stop();
// Command line: java stubserver.StubServer (port from -Dstub.port or STUB_PORT, default 8089).
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    private final int requestedPort;
    private final Store store = new Store();
    private final MqttPublisher mqtt = new MqttPublisher();
    private HttpServer server;
    private ExecutorService executor;

    /** port 0 = any free port. Settings (stub.*) are read when the server is created. */
    public StubServer(int port) {
        this.requestedPort = port;
    }

    /** Starts listening on this machine's loopback address; returns this. */
    public synchronized StubServer start() {
        if (server != null) {
            return this;
        }
        Router router = new Router(store);
        new AccountHandlers(store).register(router);
        new DriverHandlers(store).register(router);
        new GoodsHandlers(store).register(router);
        new MiscHandlers(store).register(router);
        new ChatHandlers(store, mqtt).register(router);
        new LocationPlatformHandlers(store).register(router);
        new GaeaHandlers(store).register(router);
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot listen on port " + requestedPort, e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.createContext("/", router);
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            mqtt.close();
            server = null;
        }
    }

    /** The port actually bound (useful with port 0). */
    public synchronized int port() {
        if (server == null) {
            throw new IllegalStateException("not started");
        }
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:<port>/ — the app's HttpUrl.baseUrl (and IM baseUrl) must end with "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public static void main(String[] args) throws InterruptedException {
        int port = Integer.parseInt(Settings.get("stub.port", "8089"));
        StubServer stub = new StubServer(port).start();
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
        System.out.println("[stub] app server stand-in listening on " + stub.baseUrl()
                );
        Thread.currentThread().join();
    }
}
