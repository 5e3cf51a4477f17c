/*
 * The MQTT broker the app and the module stand-ins meet at: Moquette, a served broker, started
 * once on this machine (127.0.0.1:1883, anonymous, in memory). The code's broker host names reach
 * it through the test hosts file.
 */
package standin;

import io.moquette.broker.Server;

import java.io.IOException;
import java.util.Properties;

public final class Broker {
    public static final String URL = "tcp://127.0.0.1:1883";
    private static Server server;

    private Broker() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", "1883");
        config.setProperty("websocket_port", "disabled");
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        server = new Server();
        server.startServer(config);
    }

    /** Stops it, as a broker that cannot be reached; start() brings it back. */
    public static synchronized void stop() {
        if (server != null) {
            server.stopServer();
            server = null;
        }
    }
}
