/*
 * Stand-in for one switch module (a device), for the tests and the start command. It keeps real
 * state (switch states, clock, sharing flag, firmware, routines, Wi-Fi set-up) and answers from it
 * the way the app reads each answer, AES as the app uses it:
 * - CoAP on <address>:5683/module (Californium), one command per request;
 * - MQTT through the broker: each <MAC>/message/<command>/ request is answered on the topic the
 *   app subscribes to;
 * - its set-up HTTP API (add_new_config_wifi.lc, restart.lc) when setUpMode is started;
 * - its announcement to the RxDNSSD stand-in and, through Robolectric's NsdManager, to NSD
 *   (TXT hardware, name, module_type, Model, Firmware, platform).
 */
package standin;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.github.druk.rxdnssd.BonjourService;
import com.github.druk.rxdnssd.RxDnssdBindable;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.AES;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.eclipse.californium.core.CoapResource;
import org.eclipse.californium.core.CoapServer;
import org.eclipse.californium.core.network.CoapEndpoint;
import org.eclipse.californium.core.network.config.NetworkConfig;
import org.eclipse.californium.core.server.resources.CoapExchange;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Shadows;
import rx.Subscription;

public class Module implements AutoCloseable {
    public static final String TYPE = "_candelaautomation._tcp";
    /** Where the app's MQTT requests for each command are answered; none for Fav. */
    private static final Map<String, String> REPLY_TOPICS = new LinkedHashMap<>();

    static {
        REPLY_TOPICS.put("getstatus", "sendstatus");
        REPLY_TOPICS.put("switchupdate", "sendupdatestatus");
        REPLY_TOPICS.put("ViewRoutines", "ViewRoutines");
        REPLY_TOPICS.put("DeleteRoutine", "DeleteRoutine");
        REPLY_TOPICS.put("AddRoutine", "AddRoutineResponse");
        REPLY_TOPICS.put("AddRoutineSwitch", "AddRoutineSwitch");
        REPLY_TOPICS.put("ViewRoutineSwitch", "ViewRoutineSwitch");
        REPLY_TOPICS.put("EditRoutine", "EditRoutine");
    }

    public final String mac;
    public final String name;
    public final String address;
    public final boolean[] switches;
    public final String model;
    public volatile String firmware;
    public volatile boolean sharing;
    public volatile long clockOffsetSeconds;
    public volatile boolean restarted;
    public volatile String ssid;
    public volatile String password;
    /** Routine name -> {time, frequency, switch sequence}, in the order they were added. */
    public final Map<String, String[]> routines = new LinkedHashMap<>();
    public final List<String> commands = new ArrayList<>();
    private CoapServer coap;
    private MqttClient mqtt;
    private MockWebServer setUp;
    private Subscription announcement;

    /** A module called name (the name it announces, which the app stores as its IP_Address). */
    public Module(String mac, String name, String address, int switchCount, String model, String firmware) {
        this.mac = mac;
        this.name = name;
        this.address = address;
        this.switches = new boolean[switchCount];
        this.model = model;
        this.firmware = firmware;
    }

    /** Answers CoAP requests on address:5683. */
    public Module startCoap() {
        coap = new CoapServer(NetworkConfig.createStandardWithoutFile());
        coap.addEndpoint(new CoapEndpoint.Builder().setInetSocketAddress(new InetSocketAddress(address, 5683))
                .setNetworkConfig(NetworkConfig.createStandardWithoutFile()).build());
        coap.add(new CoapResource("module") {
            @Override
            public void handlePOST(CoapExchange exchange) {
                exchange.respond(answer(decrypt(exchange.getRequestText())));
            }
        });
        coap.start();
        return this;
    }

    /** Answers the requests that reach it through the broker. */
    public Module startMqtt() throws Exception {
        Broker.start();
        mqtt = new MqttClient(Broker.URL, "module-" + mac, new MemoryPersistence());
        mqtt.connect();
        mqtt.subscribe(mac + "/message/#", (topic, message) -> {
            String command = topic.substring((mac + "/message/").length()).replace("/", "");
            String request = decrypt(new String(message.getPayload(), StandardCharsets.UTF_8));
            String answer = answer(request.substring(mac.length() + 1));
            String replyTopic = REPLY_TOPICS.get(command);
            if (replyTopic != null) {
                new Thread(() -> reply(mac + "/" + replyTopic + "/", answer)).start();
            }
        });
        return this;
    }

    /** Serves the set-up HTTP API on the given port of this address, as a module before it joins Wi-Fi. */
    public Module startSetUpMode(int port) throws IOException {
        setUp = new MockWebServer();
        setUp.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                HttpUrl url = request.getRequestUrl();
                if (url.encodedPath().equals("/add_new_config_wifi.lc")) {
                    ssid = url.queryParameter("SSID");
                    password = url.queryParameter("Password");
                    return new MockResponse().setBody("{\"Module\":\"" + switches.length + "\",\"mac\":\"" + mac
                            + "\",\"ip\":\"" + name + "\"}");
                }
                if (url.encodedPath().equals("/restart.lc")) {
                    restarted = true;
                    return new MockResponse().setBody("{\"Restart\":\"OK\"}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        setUp.start(InetAddress.getByName(address), port);
        return this;
    }

    /** Announces itself to the RxDNSSD stand-in until closed. */
    public Module announce() throws IOException {
        BonjourService service = new BonjourService.Builder(0, 0, name, TYPE, "local.").hostname(name + ".local.")
                .port(5683).dnsRecords(txt()).inet4Address((Inet4Address) InetAddress.getByName(address)).build();
        announcement = new RxDnssdBindable(null).register(service).subscribe();
        return this;
    }

    /** Announces itself to the app's running NSD discoveries and answers their resolves. */
    public void announceOverNsd(Context context) throws IOException {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(name);
        info.setServiceType(TYPE + ".");
        info.setPort(5683);
        for (Map.Entry<String, String> record : txt().entrySet()) {
            info.setAttribute(record.getKey(), record.getValue());
        }
        NsdManager nsd = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        for (NsdManager.DiscoveryListener listener : Shadows.shadowOf(nsd).getDiscoveryListeners(TYPE + ".")) {
            listener.onServiceFound(info);
        }
        info.setHost(InetAddress.getByName(address));
        for (NsdManager.ResolveListener listener : Shadows.shadowOf(nsd).getResolveListeners(info)) {
            listener.onServiceResolved(info);
        }
    }

    private Map<String, String> txt() {
        Map<String, String> txt = new LinkedHashMap<>();
        txt.put("hardware", mac);
        txt.put("name", name);
        txt.put("module_type", Integer.toString(switches.length));
        txt.put("Model", model);
        txt.put("Firmware", firmware);
        txt.put("platform", "esp8266");
        return txt;
    }

    private void reply(String topic, String answer) {
        try {
            Thread.sleep(300);
            MqttClient client = mqtt;
            if (client != null) {
                client.publish(topic, answer.getBytes(StandardCharsets.UTF_8), 2, false);
            }
        } catch (InterruptedException | MqttException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Carries out one command, "<command>/<arguments>", and gives the answer as the app reads it. */
    synchronized String answer(String request) {
        commands.add(request);
        String command = request.substring(0, request.indexOf('/'));
        Map<String, String> args = arguments(request.substring(request.indexOf('/') + 1));
        try {
            switch (command) {
                case "Update":
                    switches[Integer.parseInt(args.get("Switch")) - 1] = args.get("Status").equals("1");
                    return encrypt(status());
                case "Status":
                    return encrypt(status());
                case "Fav":
                    String sequence = args.get("Status");
                    for (int i = 0; i < switches.length; i++) {
                        if (sequence.charAt(i) == '1') {
                            switches[i] = sequence.charAt(switches.length + i) == '1';
                        }
                    }
                    return encrypt(status());
                case "time":
                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    long now = System.currentTimeMillis() / 1000 + clockOffsetSeconds;
                    return encrypt(new JSONObject().put("Day_Time", format.format(new Date(now * 1000))));
                case "set_time":
                    clockOffsetSeconds = Long.parseLong(args.get("Time")) - System.currentTimeMillis() / 1000;
                    return new JSONObject().put("Configuration", "Time Set").toString();
                case "Allowuser":
                case "disallowuser":
                    sharing = command.equals("Allowuser");
                    return new JSONObject().put("Configuration", sharing ? "Allowed" : "Disallowed").toString();
                case "ota_update":
                    firmware = args.get("Version");
                    return encrypt(new JSONObject().put("Out", "Sucess"));
                case "ViewRoutines":
                    JSONObject list = new JSONObject();
                    int number = 1;
                    for (Map.Entry<String, String[]> routine : routines.entrySet()) {
                        list.put(Integer.toString(number++), new JSONObject().put("Name", routine.getKey())
                                .put("Time", routine.getValue()[0]).put("Frequency", routine.getValue()[1]));
                    }
                    return encrypt(new JSONObject().put("Routines", routines.isEmpty() ? "" : list));
                case "AddRoutine":
                case "EditRoutine":
                    String[] old = routines.get(args.get("Alarm_Name"));
                    routines.put(args.get("Alarm_Name"), new String[]{args.get("Alarm_Time"), args.get("Alarm_Frequncy"),
                            old == null ? "" : old[2]});
                    return encrypt(new JSONObject().put("Out", "Sucess"));
                case "DeleteRoutine":
                    routines.remove(args.get("Alarm_Name"));
                    return encrypt(new JSONObject().put("Out", "Sucess"));
                case "AddRoutineSwitch":
                    routines.get(args.get("Name"))[2] = args.get("Status");
                    return encrypt(new JSONObject().put("Out", "Sucess"));
                case "ViewRoutineSwitch":
                    return encrypt(new JSONObject().put("RoutinesSwitch", routineSwitches(routines.get(args.get("Name"))[2])));
                default:
                    return encrypt(new JSONObject().put("Out", "Unknown"));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The routine's selected switches, each with "" when it turns the switch on, "OFF" when off. */
    private JSONObject routineSwitches(String sequence) throws JSONException {
        JSONObject selected = new JSONObject();
        int number = 1;
        for (int i = 0; i < sequence.length() / 2; i++) {
            if (sequence.charAt(i) == '1') {
                selected.put(Integer.toString(number++), new JSONObject().put("Switch", "Switch" + (i + 1))
                        .put("Status", sequence.charAt(sequence.length() / 2 + i) == '1' ? "" : "OFF"));
            }
        }
        return selected;
    }

    private JSONObject status() throws JSONException {
        JSONObject states = new JSONObject();
        for (int i = 0; i < switches.length; i++) {
            states.put("S" + (i + 1), new JSONObject().put("Status", switches[i] ? "ON" : "OFF"));
        }
        return new JSONObject().put("Switch", states);
    }

    private static Map<String, String> arguments(String text) {
        Map<String, String> args = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                args.put(pair.substring(0, equals), pair.substring(equals + 1));
            }
        }
        return args;
    }

    private static String encrypt(Object json) {
        try {
            return AES.encrypt(json.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app pads its plain text with NULs to the AES block size; they are not part of it. */
    private static String decrypt(String text) {
        try {
            return AES.decrypt(text).replace("\0", "");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void close() throws Exception {
        if (coap != null) {
            coap.destroy();
            coap = null;
        }
        if (mqtt != null) {
            if (mqtt.isConnected()) {
                mqtt.disconnect();
            }
            mqtt.close();
            mqtt = null;
        }
        if (setUp != null) {
            setUp.close();
            setUp = null;
        }
        if (announcement != null) {
            announcement.unsubscribe();
            announcement = null;
        }
    }
}
