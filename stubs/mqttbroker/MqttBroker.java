// Stand-in for the cloud MQTT instance the app connects to (not available here): a real MQTT 3.1.1 broker,
// Moquette (io.moquette:moquette-broker, Maven Central), started in-process on 127.0.0.1 with its sessions in
// memory. The app's address is the system property hfapp.mqttUrl (NetConfig.getMqttServicePath), i.e. url().
// Credentials are checked by the check given (e.g. the backend stand-in's issued MQTT tokens); the server side
// publishes to the app's topics with publish(topic, json).
// Standalone: mvn -q compile exec:java -Dexec.mainClass=mqttbroker.MqttBroker [-Dexec.args=PORT]
package mqttbroker;

import io.moquette.BrokerConstants;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Properties;
import java.util.function.BiPredicate;

public class MqttBroker {
    private final Server server = new Server();
    private final int port;
    /** "clientId topicFilter" of each subscription made */
    private final java.util.List<String> subscriptions = new java.util.concurrent.CopyOnWriteArrayList<>();

    private MqttBroker(int port) {
        this.port = port;
    }

    /** Starts a broker on the port (0: a free one) accepting the user names and passwords the check accepts. */
    public static MqttBroker start(int port, BiPredicate<String, String> credentials) throws IOException {
        if (port == 0) {
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
        }
        Properties props = new Properties();
        props.setProperty(BrokerConstants.HOST_PROPERTY_NAME, "127.0.0.1");
        props.setProperty(BrokerConstants.PORT_PROPERTY_NAME, String.valueOf(port));
        props.setProperty(BrokerConstants.WEB_SOCKET_PORT_PROPERTY_NAME, BrokerConstants.DISABLED_PORT_BIND);
        props.setProperty(BrokerConstants.PERSISTENCE_ENABLED_PROPERTY_NAME, "false");
        props.setProperty(BrokerConstants.ALLOW_ANONYMOUS_PROPERTY_NAME, "false");
        props.setProperty(BrokerConstants.ENABLE_TELEMETRY_NAME, "false");
        props.setProperty(BrokerConstants.NETTY_EPOLL_PROPERTY_NAME, "false");
        MqttBroker broker = new MqttBroker(port);
        broker.server.startServer(new MemoryConfig(props), Collections.singletonList(broker.new Subscriptions()), null,
                (clientId, username, password) -> password != null
                        && credentials.test(username, new String(password, StandardCharsets.UTF_8)),
                null);
        return broker;
    }

    public static void main(String[] args) throws IOException {
        MqttBroker broker = start(args.length > 0 ? Integer.parseInt(args[0]) : 1883,
                (user, password) -> user != null && user.startsWith("Token|") && password.startsWith("RW|"));
        System.out.println("MQTT broker stand-in on " + broker.url());
    }

    /** The address to give the app (system property hfapp.mqttUrl). */
    public String url() {
        return "tcp://127.0.0.1:" + port;
    }

    /** Publishes a message (QoS 1) to the topic's subscribers, as the app's server does. */
    public void publish(String topic, String payload) {
        server.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_LEAST_ONCE).retained(false)
                .payload(Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8)).build(), "server");
    }

    /** The ids of the clients connected now. */
    public java.util.List<String> clients() {
        java.util.List<String> ids = new java.util.ArrayList<>();
        server.listConnectedClients().forEach(c -> ids.add(c.getClientID()));
        return ids;
    }

    /** How many subscriptions clients have made. */
    public int subscriptions() {
        return subscriptions.size();
    }

    private class Subscriptions extends AbstractInterceptHandler {
        @Override
        public String getID() {
            return "subscriptions";
        }

        @Override
        public void onSubscribe(InterceptSubscribeMessage message) {
            subscriptions.add(message.getClientID() + " " + message.getTopicFilter());
        }

        @Override
        public void onSessionLoopError(Throwable error) {
        }
    }

    public void stop() {
        server.stopServer();
    }
}
