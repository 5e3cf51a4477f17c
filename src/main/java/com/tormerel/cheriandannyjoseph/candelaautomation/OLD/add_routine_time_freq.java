/*
 * Lets the user pick a time and days for a named routine on one device, then sends an add-routine
 * command to it either directly over CoAP or through an MQTT broker. onCreate reads the device IP
 * and routine name from the launching intent, wires the checkboxes and starts mDNS discovery. The
 * add menu action builds a time string and a frequency code, checks whether the IP was found by
 * discovery, and chooses the transport by whether the device's MAC has rows in the local IP table.
 * Both transports encrypt the request with AES and expect an encrypted JSON reply whose "Out"
 * field is "Sucess", after which Routine_Switch_Details is opened; other outcomes show an error
 * dialog.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.OLD;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TimePicker;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.tormerel.cheriandannyjoseph.candelaautomation.Class.AES;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.Database;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.JSONParser;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.mDNS;
import com.tormerel.cheriandannyjoseph.candelaautomation.Coap.SendRequestTask_AddRoutine;
import com.tormerel.cheriandannyjoseph.candelaautomation.R;

import de.uzl.itm.ncoap.application.client.CoapClient;
import de.uzl.itm.ncoap.message.CoapMessage;
import de.uzl.itm.ncoap.message.CoapResponse;

import java.net.URI;
import java.util.Hashtable;
import java.util.Set;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

public class add_routine_time_freq extends AppCompatActivity {
    /**
     * Started in onCreate; its Services table is read when saving to decide whether the device is
     * on the local network.
     */
    public mDNS mDNS_Service;
    /**
     * Reset to "External" on each save and switched to "Internal" when IP_Address matches a
     * discovered service key; only the CoAP success path passes it to the next screen.
     */
    public String Network;
    /**
     * Holds the plain add-routine request, then is replaced with its AES-encrypted form before the
     * request task runs.
     */
    public String coap_payload = "";
    /**
     * First taken from the matching discovered service entry, then overwritten from the IP table
     * on the CoAP path.
     */
    public String servic_name;
    /**
     * Volatile because the MQTT callback thread writes "Ok" while the loop in mqttJSON polls it;
     * "No" means waiting and "Time_Out" means no reply within 5 seconds.
     */
    volatile String Ack;
    /**
     * Set to "error" by the MQTT task on an encryption failure, a broker failure or a negative
     * reply, and checked in onPostExecute.
     */
    String Msg;
    public String RoutineName;
    /**
     * Dialog for the MQTT path; progressDialog below serves the CoAP path.
     */
    ProgressDialog mProgressDialog;
    private View parent_view;
    private TimePicker time;
    public String IP_Address;
    private Subscription subscription;
    private JSONParser jsonParser;
    public String routine_time;
    public String freq;
    String MAC_ID;
    private Database db;
    /**
     * Snapshot of the discovered services: keys are compared with IP_Address and values give the
     * service name.
     */
    Hashtable<String, String> Services;
    /**
     * Created fresh on each CoAP send and dismissed either by processResponse or when encryption
     * fails.
     */
    private ProgressDialog progressDialog;
    private CheckBox all;
    private CheckBox mon;
    private CheckBox tues;
    private CheckBox wed;
    private CheckBox thur;
    private CheckBox fri;
    private CheckBox sat;
    private CheckBox sun;
    private CheckBox once;

    private ActionBar actionBar;

    private CoapClient clientApplication;

    /**
     * Returns the CoAP client created in onCreate, so it is null before onCreate has run.
     */
    public CoapClient getClientApplication() {
        return clientApplication;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.scheduleactvity);
        clientApplication = new CoapClient();
        Intent intent = getIntent();
        // getExtras() must be non-null: the launching intent has to carry "IP" and "Routine_Name"
        // or this line throws.
        IP_Address = intent.getExtras().getString("IP");
        RoutineName = intent.getExtras().getString("Routine_Name");

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("Routines");
        parent_view = findViewById(android.R.id.content);
        // Discovery starts here so the services table may already be filled when the user saves;
        // it is checked for null at that point.
        mDNS_Service = new mDNS(add_routine_time_freq.this);
        mDNS_Service.start_Discovery();
        time = (TimePicker) findViewById(R.id.timePicker);
        all = (CheckBox) findViewById(R.id.check_all);
        mon = (CheckBox) findViewById(R.id.mon);
        tues = (CheckBox) findViewById(R.id.tue);
        wed = (CheckBox) findViewById(R.id.wed);
        thur = (CheckBox) findViewById(R.id.thurs);
        fri = (CheckBox) findViewById(R.id.fri);
        sat = (CheckBox) findViewById(R.id.sat);
        sun = (CheckBox) findViewById(R.id.sun);
        once = (CheckBox) findViewById(R.id.Once);
        mProgressDialog = new ProgressDialog(add_routine_time_freq.this);
        // Set progressdialog title
        mProgressDialog.setTitle("Lumora Home System");
        // Set progressdialog message
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(true);
        mProgressDialog.setIndeterminate(false);
        // Any change to "once", checking or unchecking, clears every day box and "all".
        once.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                all.setChecked(false);
                mon.setChecked(false);
                tues.setChecked(false);
                wed.setChecked(false);
                thur.setChecked(false);
                fri.setChecked(false);
                sat.setChecked(false);
                sun.setChecked(false);
            }
        });
        // Reads the box state directly: checking "all" ticks all seven days, unchecking clears
        // them, and both branches clear "once".
        all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (all.isChecked()) {
                    mon.setChecked(true);
                    tues.setChecked(true);
                    wed.setChecked(true);
                    thur.setChecked(true);
                    fri.setChecked(true);
                    sat.setChecked(true);
                    sun.setChecked(true);
                    once.setChecked(false);
                } else {
                    mon.setChecked(false);
                    tues.setChecked(false);
                    wed.setChecked(false);
                    thur.setChecked(false);
                    fri.setChecked(false);
                    sat.setChecked(false);
                    sun.setChecked(false);
                    once.setChecked(false);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Shown when the device rejects the routine, the reply can't be parsed, or encryption fails.
     */
    public void error_msg() {
        new SweetAlertDialog(add_routine_time_freq.this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Oops...")
                .setContentText("Cannot Save the Alarm...!")
                .show();
    }

    @Override
    public void onBackPressed() {
        // Dismissing first keeps a showing MQTT dialog from outliving the activity window.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        super.onBackPressed();
    }

    /**
     * Shown only when the MQTT reply does not arrive within the 5-second wait.
     */
    public void error_msg_network() {
        new SweetAlertDialog(add_routine_time_freq.this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Oops...")
                .setContentText("Some Problem in Your Network. Please retry....!")
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_add_routine:
                String freq = "";
                // Zero-padded 24-hour time: 9 hours and 5 minutes give "09:05".
                String routine_time = String.format("%02d", time.getCurrentHour()) + ":" + String.format("%02d", time.getCurrentMinute());

                // Frequency: "*" for every day, otherwise weekday digits 0 (Sunday) to 6, plus "8" for once
                if (all.isChecked() && sun.isChecked() && mon.isChecked() && tues.isChecked() && wed.isChecked() && thur.isChecked() && fri.isChecked() && sat.isChecked())
                    freq = "*";
                else {
                    // Digits are appended in fixed weekday order whatever the click order, so Mon,
                    // Wed and Fri give "135" and "once" alone gives "8"; "*" is used only when
                    // "all" and every day box are ticked.
                    if (sun.isChecked())
                        freq = freq + "0";
                    if (mon.isChecked())
                        freq = freq + "1";
                    if (tues.isChecked())
                        freq = freq + "2";
                    if (wed.isChecked())
                        freq = freq + "3";
                    if (thur.isChecked())
                        freq = freq + "4";
                    if (fri.isChecked())
                        freq = freq + "5";
                    if (sat.isChecked())
                        freq = freq + "6";
                    if (once.isChecked())
                        freq = freq + "8";
                }
                // Each save starts from "External"; the loop below upgrades it when the device's
                // IP is among the discovered service keys.
                Network = "External";
                Log.d("Service Name", IP_Address);
                if (mDNS_Service.Services != null) {
                    Services = mDNS_Service.Services;
                    Set<String> keys = Services.keySet();
                    for (String key : keys) {
                        System.out.println("Value of " + key + " is: " + Services.get(key));
                        if (IP_Address.equals(key)) {
                            Network = "Internal";
                            servic_name = Services.get(key).toString();
                        }
                    }
                }
                // An empty code means no day and no "once" box is ticked, so nothing is sent.
                if (freq.equals("")) {
                    new SweetAlertDialog(add_routine_time_freq.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Routine Schedule Is Not Selected...!!!")
                            .show();
                }

                else {
                    db = new Database(this);
                    // The MAC found for this IP keys both the IP-table count and, on the MQTT
                    // path, the topic names.
                    MAC_ID = db.Get_MAC_ID(IP_Address);
                    int count = db.ret_IPTABLE_DATABASE_Count(MAC_ID);
                    // Device known on the local network: use CoAP, otherwise go through the MQTT broker
                    if (count > 0) {
                        progressDialog = new ProgressDialog(add_routine_time_freq.this);
                        progressDialog.setMessage("Loading");
                        progressDialog.show();
                        // Example: routine "Wake" at 07:30 on Mon and Fri gives
                        // "AddRoutine/Alarm_Name=Wake&Alarm_Time=07:30&Alarm_Frequncy=15", with
                        // the name trimmed first.
                        coap_payload = "AddRoutine/Alarm_Name=" + RoutineName.trim() + "&Alarm_Time=" + routine_time + "&Alarm_Frequncy=" + freq;
                        // Becomes true right after encryption succeeds, so a throw from the later
                        // service lookup still lets the request go; only an encryption failure
                        // closes the dialog and shows an error.
                        boolean payloadEncrypted = false;
                        try {
                            coap_payload = AES.encrypt(coap_payload);
                            payloadEncrypted = true;
                            servic_name = db.get_ip_IPTABLE_DATABASE(db.get_MAC_ID_IPTABLE_DATABASE(IP_Address));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (payloadEncrypted) {
                            // progressDialog stays showing here; processResponse is the method in
                            // this class that dismisses it after a send.
                            new SendRequestTask_AddRoutine(add_routine_time_freq.this).execute(2L);
                        } else {
                            progressDialog.dismiss();
                            error_msg();
                        }
                    } else {
                        // Arguments are read by position in doInBackground: MAC, trimmed name,
                        // time, frequency code.
                        new mqttJSON().execute(MAC_ID, RoutineName.trim(), routine_time, freq);
                    }
                    // Closed right after dispatch; neither transport in this class reads the
                    // database after this point.
                    db.close();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does its work on the UI thread because it dismisses a dialog and may start an activity;
     * progressDialog must already have been created by a CoAP send, or the dismiss throws.
     */
    public void processResponse(final CoapResponse coapResponse, URI serviceURI, final long duration) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                progressDialog.dismiss();
                long block2Num = coapResponse.getBlock2Number();
                String messageBuffer = "Response received";
                if (block2Num != -1) {
                    messageBuffer += " (" + block2Num + " blocks in " + duration + " ms)";
                } else {
                    messageBuffer += " (after " + duration + " ms)";
                }
                try {
                    // The content is decoded with the CoAP message charset before decryption.
                    String Json_payload = new String(coapResponse.getContent().toString(CoapMessage.CHARSET));
                    try {
                        // On a decrypt failure the raw text is parsed as is, so a plain JSON reply
                        // still works and anything else ends in the JSONException branch.
                        Json_payload = AES.decrypt(Json_payload);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONObject data = new JSONObject(Json_payload);
                    String serviceData = data.getString("Out");
                    // The device's success word is matched exactly, spelling included; any other
                    // "Out" value shows an error.
                    if (serviceData.equals("Sucess")) {
                        // The CoAP success path passes the network kind and service name along
                        // with the routine name and IP.
                        Intent intent = new Intent(add_routine_time_freq.this, Routine_Switch_Details.class);
                        intent.putExtra("Routine_Name", RoutineName);
                        intent.putExtra("IP", IP_Address);
                        intent.putExtra("Network", Network);
                        intent.putExtra("Service_Name", servic_name);
                        startActivity(intent);
                    } else
                        error_msg();
                } catch (JSONException e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                    error_msg();
                }
            }
        });
    }

    /**
     * Runs the MQTT exchange off the UI thread: onPreExecute shows the dialog, doInBackground
     * publishes and waits for the reply, and onPostExecute turns Msg and Ack into error dialogs.
     */
    private class mqttJSON extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Show progressdialog
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            // Reset on each run so an error from an earlier save is not shown again.
            Msg = "";
            String MAC_ID = params[0];
            String Alarm_Name = params[1];
            String Alarm_Time = params[2];
            String Alarm_Frequncy = params[3];

            // With a MAC m, the request goes to "m/message/AddRoutine/" and the reply is awaited
            // on "m/AddRoutineResponse/"; the body also starts with the MAC, unlike the CoAP
            // payload.
            String topic = MAC_ID + "/message/AddRoutine/";
            String content = MAC_ID + "/AddRoutine/Alarm_Name=" + Alarm_Name + "&Alarm_Time=" + Alarm_Time + "&Alarm_Frequncy=" + Alarm_Frequncy + "";
            // QoS 2, exactly-once delivery, is used for both the subscription and the publish.
            int qos = 2;
            try {
                content = AES.encrypt(content);
            } catch (Exception e) {
                e.printStackTrace();
                // Leaves Ack at "No" with Msg "error", so onPostExecute shows only the save error.
                Ack = "No";
                Msg = "error";
                return null;
            }

            String broker = "tcp://mqtt.example";
            // The timestamp suffix gives each connection its own client id.
            String clientId = "Lumora" + Long.toString(System.currentTimeMillis());
            MemoryPersistence persistence = new MemoryPersistence();
            // Set before connecting so the wait loop starts from "No" even if an earlier run left
            // "Ok" or "Time_Out".
            Ack="No";

            try {

                final MqttClient mqttClient = new MqttClient(broker, clientId, persistence);
                MqttConnectOptions connOpts = new MqttConnectOptions();
                connOpts.setCleanSession(true);
                connOpts.setUserName("users");
                connOpts.setPassword("MQTT_PASSWORD".toCharArray());
                mqttClient.connect(connOpts);
                MqttMessage message = new MqttMessage(content.getBytes());
                message.setQos(qos);

                System.out.println("Publish message: " + message);
                // Subscribing before publishing means a fast reply can't arrive before the client
                // listens for it.
                mqttClient.subscribe(""+MAC_ID+"/AddRoutineResponse/", qos);
                mqttClient.publish(topic, message);
                // Start of the 5000 ms reply window, measured from the publish.
                long enteringtime = System.currentTimeMillis();
                // Wait up to 5 seconds for the device's response
                while(Ack.equals("No")) {
                    if (System.currentTimeMillis() - enteringtime > 5000) {
                        // Setting "Time_Out" ends the loop and makes onPostExecute show the
                        // network error.
                        Ack="Time_Out";
                        if(mqttClient.isConnected())
                            mqttClient.disconnect();
                    } else {
                        mqttClient.setCallback(new MqttCallback() {

                            @Override
                            public void messageArrived(String topic, MqttMessage message) throws Exception {
                                System.out.println("Recived:" + topic);
                                System.out.println("Recived:" + new String(message.getPayload()));
                                String Json_payload = new String(message.getPayload());

                                Json_payload = AES.decrypt(Json_payload);

                                JSONObject data = new JSONObject(Json_payload);
                                String serviceData = data.getString("Out");
                                // On success this starts Routine_Switch_Details with only the
                                // routine name and IP; the network kind and service name passed by
                                // the CoAP path are not included.
                                if (serviceData.equals("Sucess")) {
                                    mProgressDialog.dismiss();
                                    Intent intent = new Intent(add_routine_time_freq.this, Routine_Switch_Details.class);
                                    intent.putExtra("Routine_Name", RoutineName);
                                    intent.putExtra("IP", IP_Address);
                                    startActivity(intent);
                                } else
                                    Msg = "error";
                                // Set after either outcome so the polling loop ends and
                                // onPostExecute reports only Msg.
                                Ack="Ok";
                                mqttClient.disconnect();

                            }

                            @Override
                            public void deliveryComplete(IMqttDeliveryToken arg0) {
                                System.out.println("Delivary complete");

                            }

                            @Override
                            public void connectionLost(Throwable arg0) {

                            }
                        });
                    }
                }

            } catch (MqttException me) {
                System.out.println("reason " + me.getReasonCode());
                System.out.println("msg " + me.getMessage());
                System.out.println("loc " + me.getLocalizedMessage());
                System.out.println("cause " + me.getCause());
                System.out.println("excep " + me);
                // Ack stays "No" on a broker error, so only the save error is shown.
                Msg = "error";
                me.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            // Close progressdialog
            mProgressDialog.dismiss();
            // Both checks run separately: a timeout with no error message shows only the network
            // dialog.
            if(Msg.equals("error"))
                error_msg();
            if(Ack.equals("Time_Out"))
                error_msg_network();
        }
    }
}
