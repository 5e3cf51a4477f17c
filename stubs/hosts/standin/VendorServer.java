/*
 * Stand-in for the vendor's HTTP server (a sign-in style service), for the tests and the start
 * command: on 127.0.0.1, port 80 (http) and 443 (https, with a certificate made here for the
 * code's host names and put in the JVM's trust store). It keeps accounts, notification flags, the
 * notifications it has sent each user and the latest firmware version, and answers from them:
 * Registration.php, Update_Password.php, NotificationEnable.php, NotificationDisable.php,
 * CheckUpdate.php and Notification_List.php.
 */
package standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VendorServer implements AutoCloseable {
    /** Email -> {Username, Password, MobileNumber, Name}. */
    public final Map<String, String[]> accounts = new LinkedHashMap<>();
    /** "UserName MACID SwitchID" of every switch whose notifications are on. */
    public final Set<String> notificationFlags = new LinkedHashSet<>();
    /** UserName -> its notifications, each {Msg, Time}. */
    public final Map<String, List<String[]>> notifications = new LinkedHashMap<>();
    public volatile String firmwareVersion = "Null";
    /** How long each answer takes, as a server across the internet would. */
    private static final long LATENCY = 300;
    private final MockWebServer http = new MockWebServer();
    private final MockWebServer https = new MockWebServer();

    public VendorServer start() throws IOException, GeneralSecurityException {
        HeldCertificate certificate = new HeldCertificate.Builder()
                .addSubjectAlternativeName("www.automation-vendor.example")
                .addSubjectAlternativeName("www.home-switch.example")
                .addSubjectAlternativeName("www.switch-service.example")
                .build();
        trust(certificate);
        Dispatcher dispatcher = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    return new MockResponse().setBody(answer(request).toString()).setHeadersDelay(LATENCY, TimeUnit.MILLISECONDS);
                } catch (JSONException e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        };
        http.setDispatcher(dispatcher);
        https.setDispatcher(dispatcher);
        https.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        http.start(InetAddress.getByName("127.0.0.1"), 80);
        https.start(InetAddress.getByName("127.0.0.1"), 443);
        return this;
    }

    /** A trust store holding only this server's certificate becomes the JVM's default. */
    private static void trust(HeldCertificate certificate) throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("vendor", certificate.certificate());
        File file = File.createTempFile("vendor-trust", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, "trust".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "trust");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public synchronized void notify(String userName, String msg, String time) {
        notifications.computeIfAbsent(userName, name -> new ArrayList<>()).add(new String[]{msg, time});
    }

    private synchronized JSONObject answer(RecordedRequest request) throws JSONException {
        Map<String, String> form = form(request.getBody().readUtf8());
        String path = request.getPath();
        if (path.equals("/mqtt/Registration.php")) {
            if (accounts.containsKey(form.get("EmailID"))) {
                return new JSONObject().put("Status", "Email Already Registered");
            }
            accounts.put(form.get("EmailID"), new String[]{form.get("Username"), form.get("Password"),
                    form.get("MobileNumber"), form.get("Name")});
            return new JSONObject().put("Status", "OK");
        }
        if (path.equals("/mqtt/Update_Password.php")) {
            for (String[] account : accounts.values()) {
                if (account[2].equals(form.get("MobileNumber"))) {
                    account[1] = form.get("Password");
                    return new JSONObject().put("Status", "OK");
                }
            }
            return new JSONObject().put("Status", "Unknown Mobile Number");
        }
        if (path.equals("/mqtt/NotificationEnable.php") || path.equals("/mqtt/NotificationDisable.php")) {
            if (!known(form.get("UserName")) || form.get("Token").isEmpty()) {
                return new JSONObject().put("Notification", "Not Allowed");
            }
            String flag = form.get("UserName") + " " + form.get("MACID") + " " + form.get("SwitchID");
            if (path.contains("Enable")) {
                notificationFlags.add(flag);
            } else {
                notificationFlags.remove(flag);
            }
            return new JSONObject().put("Notification", "OK");
        }
        if (path.equals("/mqtt/CheckUpdate.php")) {
            return new JSONObject().put("Version", firmwareVersion);
        }
        if (path.equals("/mqtt/Notification_List.php")) {
            JSONArray list = new JSONArray();
            for (String[] notification : notifications.getOrDefault(form.get("UserName"), new ArrayList<>())) {
                list.put(new JSONObject().put("Msg", notification[0]).put("Time", notification[1]));
            }
            return new JSONObject().put("Notifications", list);
        }
        return new JSONObject().put("Status", "Unknown Request");
    }

    private boolean known(String userName) {
        for (String[] account : accounts.values()) {
            if (account[0].equals(userName)) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        HttpUrl parsed = HttpUrl.get("http://form/?" + body);
        for (String name : parsed.queryParameterNames()) {
            form.put(name, parsed.queryParameter(name));
        }
        return form;
    }

    @Override
    public void close() throws IOException {
        http.close();
        https.close();
    }
}
