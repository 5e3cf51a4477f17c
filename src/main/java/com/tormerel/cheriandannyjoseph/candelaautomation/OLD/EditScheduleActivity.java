/*
 * Lets the user change a stored routine's time and days and sends the edit to a module. onCreate
 * unpacks the routine from Intent extras into a TimePicker and checkboxes, and the save menu item
 * turns them back into an "HH:mm" time and a digit frequency string. If the Database has an
 * IPTABLE entry for the module's MAC_ID, the request is encrypted into coap_payload, servic_name
 * is looked up and SendRequestTask_Edit_Routine is started with this activity. Otherwise
 * editmqttJSON publishes it over MQTT and polls the shared Ack field. startDiscovery can find the
 * host by DNS-SD, and processResponse reports CoAP success.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.OLD;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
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
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.tormerel.cheriandannyjoseph.candelaautomation.Class.AES;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.Database;
import com.tormerel.cheriandannyjoseph.candelaautomation.Coap.SendRequestTask_Edit_Routine;
import com.tormerel.cheriandannyjoseph.candelaautomation.R;
import com.github.druk.rxdnssd.BonjourService;
import com.github.druk.rxdnssd.RxDnssd;
import com.github.druk.rxdnssd.RxDnssdBindable;

import de.uzl.itm.ncoap.application.client.CoapClient;
import de.uzl.itm.ncoap.message.CoapResponse;

import java.net.URI;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/*
* Activity For Editing The Routine
* */
public class EditScheduleActivity extends AppCompatActivity {
    /**
     * It is preset from Time_Routine in onCreate and read again when saving, so both sides use the
     * same hour and minute.
     */
    private TimePicker time;
    /**
     * Seven day boxes, plus once (code 8) and all; their listeners call setChecked on one another,
     * so one click can fire several listeners in a row.
     */
    private CheckBox mon, tues, wed, thur, fri, sat, sun, once, all;
    /**
     * Encrypted CoAP request text, assigned in the save handler just before
     * SendRequestTask_Edit_Routine is started with this activity.
     */
    public String coap_payload;
    private ProgressDialog progressDialog;
    private View parent_view;
    private ActionBar actionBar;
    /**
     * Time_Routine, RoutineName, IP_Address and Freq come from the Intent extras "Time",
     * "Routine_Name", "IP" and "Freq"; Freq later has its commas stripped.
     */
    public String Time_Routine;
    public String RoutineName;
    public String IP_Address;
    public String Freq;
    /**
     * Shared between editmqttJSON's polling loop and the MQTT callback thread, hence volatile:
     * "No" while waiting, "Ok" after a reply, and "Time_Out" after five seconds or an
     * MqttException.
     */
    public volatile String Ack;
    /**
     * Kept so that stop_Service can end the DNS-SD browse started by startDiscovery; it stays null
     * until then.
     */
    private Subscription subscription;
    private CoapClient clientApplication;
    private Database db;
    /**
     * Host used for the CoAP request, filled either from the database in the save handler or from
     * a discovered service's IPv4 address.
     */
    public String servic_name;

    /**
     * Returns the CoapClient made in onCreate; it is null if called before onCreate.
     */
    public CoapClient getClientApplication() {
        return clientApplication;
    }

    /**
     * Order matters here: the views and both listeners are set up before the stored frequency is
     * applied, so applying it also runs the listeners.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scheduleactvity);
        /*Intent*/
        Intent intent = getIntent();
        clientApplication = new CoapClient();
        // All four extras are required: getExtras() must not be null, and a missing Time or Freq
        // makes the charAt or replaceAll calls below throw.
        IP_Address = intent.getExtras().getString("IP");
        RoutineName = intent.getExtras().getString("Routine_Name");
        Time_Routine = intent.getExtras().getString("Time");
        Freq = intent.getExtras().getString("Freq");
        /*Tool Bar*/
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // Enables the up arrow, whose press arrives in onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("Edit Routine");
        parent_view = findViewById(android.R.id.content);
        time = (TimePicker) findViewById(R.id.timePicker);
        // Takes characters 0-1 as the hour and 3-4 as the minute, skipping the separator, so
        // "07:30" gives 7 and 30; a shorter string throws StringIndexOutOfBoundsException and
        // non-digits throw NumberFormatException.
        String Hour = Character.toString(Time_Routine.charAt(0)) + Character.toString(Time_Routine.charAt(1));
        String Min = Character.toString(Time_Routine.charAt(3)) + Character.toString(Time_Routine.charAt(4));
    /*Setting the Current Time*/
        time.setCurrentHour(Integer.parseInt(Hour));
        time.setCurrentMinute(Integer.parseInt(Min));
/*Checkboxes*/
        all = (CheckBox) findViewById(R.id.check_all);
        mon = (CheckBox) findViewById(R.id.mon);
        tues = (CheckBox) findViewById(R.id.tue);
        wed = (CheckBox) findViewById(R.id.wed);
        thur = (CheckBox) findViewById(R.id.thurs);
        fri = (CheckBox) findViewById(R.id.fri);
        sat = (CheckBox) findViewById(R.id.sat);
        sun = (CheckBox) findViewById(R.id.sun);
        once = (CheckBox) findViewById(R.id.Once);
        // mProgressDialog covers the MQTT path: it is shown in onPreExecute and closed in
        // onPostExecute or on back press. The local path uses the separate progressDialog.
        mProgressDialog = new ProgressDialog(EditScheduleActivity.this);
        mProgressDialog.setTitle("Lumen Automation System");
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(true);
        mProgressDialog.setIndeterminate(false);
/*CheckedBox change Listener*/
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
/*Check All*/
        all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking all ticks the seven days and unticks once; unticking all unticks the
                // seven days, so all cannot be cleared while keeping the days ticked.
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
                }
            }
        });
        // The stored form separates day digits with commas, so "1,3,5" becomes "135" and each
        // remaining character is one code.
        Freq = Freq.replaceAll(",", "");
    /*Checking the boxes from the stored frequency*/
        if (Freq.equals("*")) {
            all.setChecked(true);
            mon.setChecked(true);
            tues.setChecked(true);
            wed.setChecked(true);
            thur.setChecked(true);
            fri.setChecked(true);
            sat.setChecked(true);
            sun.setChecked(true);
        } else {
            // Codes 0-6 tick Sunday through Saturday and 8 ticks once; other characters are
            // ignored. Because the once listener clears the days, days read before the 8 are
            // undone: "1,8" ticks mon, then ticking once clears it.
            for (int i = 0; i < Freq.length(); i++) {
                if ((Character.toString(Freq.charAt(i))).equals("0"))
                    sun.setChecked(true);
                if ((Character.toString(Freq.charAt(i))).equals("1"))
                    mon.setChecked(true);
                if ((Character.toString(Freq.charAt(i))).equals("2"))
                    tues.setChecked(true);
                if ((Character.toString(Freq.charAt(i))).equals("3"))
                    wed.setChecked(true);
                if ((Character.toString(Freq.charAt(i))).equals("4"))
                    thur.setChecked(true);
                if ((Character.toString(Freq.charAt(i))).equals("5"))
                    fri.setChecked(true);
                if ((Character.toString(Freq.charAt(i))).equals("6"))
                    sat.setChecked(true);
                if ((Character.toString(Freq.charAt(i))).equals("8"))
                    once.setChecked(true);
            }
        }
    }

    /*Network Error*/
    public void error_msg_network() {
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Oops...")
                .setContentText("Some Problem in Your Network. Please retry....!")
                .show();
    }

    /*Response Info*/
    public void processResponse(final CoapResponse coapResponse, URI serviceURI, long duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                coapResponse.getBlock2Number();
                Context context = EditScheduleActivity.this;
                CharSequence text = "Routines Successfully Edited";
                int duration = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean ret = true;
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
      /*Save the routine*/
            case R.id.action_Edit_routine:
                // Zero-pads both parts, so 7:05 becomes "07:05", the same layout that onCreate
                // parses.
                String routine_time = String.format("%02d", time.getCurrentHour()) + ":" + String.format("%02d", time.getCurrentMinute());
                String freq = "";
                // Builds digits in Sunday-to-Saturday order, then 8 for once, with no commas.
                // Mon+Wed+Fri gives "135"; "all" with every day still ticked gives "*".
                if (all.isChecked() && sun.isChecked() && mon.isChecked() && tues.isChecked() && wed.isChecked() && thur.isChecked() && fri.isChecked() && sat.isChecked()) {
                    freq = "*";
                } else {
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
                // With nothing ticked, freq stays empty, the user sees an error and no request is
                // sent; once alone gives "8".
                if (freq.equals("")) {
                    new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Routine Schedule Is Not Selected...!!!")
                            .show();
                } else {
                    db = new Database(this);
                    // MAC_ID is looked up from IP_Address; a positive ret_IPTABLE_DATABASE_Count
                    // for it selects the local CoAP branch, otherwise the MQTT task is used.
                    String MAC_ID = db.Get_MAC_ID(IP_Address);
                    /*Checking for Local*/
                    if (db.ret_IPTABLE_DATABASE_Count(MAC_ID) > 0) {
                        /*Local*/
                        progressDialog = new ProgressDialog(EditScheduleActivity.this);
                        // This dialog only spans the encryption and lookup below and is dismissed
                        // before the request task starts.
                        progressDialog.setMessage("Loading");
                        progressDialog.show();
                        // Passed unchanged to SendRequestTask_Edit_Routine.execute.
                        long method = 2;
                        // With name "Lamp", time "07:05" and freq "135", this gives
                        // "EditRoutine/Alarm_Name=Lamp&Alarm_Time=07:05&Alarm_Frequncy=135"; the
                        // name is trimmed first.
                        coap_payload = "EditRoutine/Alarm_Name=" + RoutineName.trim() + "&Alarm_Time=" + routine_time + "&Alarm_Frequncy=" + freq;
            /*Encrypt the Message*/
                        try {
                            // If encrypt throws, coap_payload keeps the plain text and servic_name
                            // is not updated, but the task below still runs.
                            coap_payload = AES.encrypt(coap_payload);
                            // Two lookups: get_MAC_ID_IPTABLE_DATABASE maps IP_Address to a value,
                            // and get_ip_IPTABLE_DATABASE maps that value to servic_name.
                            servic_name = db.get_ip_IPTABLE_DATABASE(db.get_MAC_ID_IPTABLE_DATABASE(IP_Address));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        progressDialog.dismiss();
                        new SendRequestTask_Edit_Routine(EditScheduleActivity.this).execute(method);
                    } else {
                        /*Remote*/
                        new editmqttJSON().execute(MAC_ID, RoutineName.trim(), routine_time, freq);
                    }
                    // Closed once either request has only been started; editmqttJSON receives
                    // MAC_ID as a string and does not need the database.
                    db.close();
                }
                ret = super.onOptionsItemSelected(item);
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    public void stop_Service() {
        // Does nothing when startDiscovery has not run.
        if (subscription != null)
            subscription.unsubscribe();
    }

    /**
     * Created in onCreate and used by editmqttJSON and onBackPressed.
     */
    ProgressDialog mProgressDialog;

    /*Start the Service Discovery*/
    public void startDiscovery(final Long method) {
        RxDnssd rxDnssd = new RxDnssdBindable(EditScheduleActivity.this);
        String service = "_candelaautomation._tcp";
        String domain = "local.";
        subscription = rxDnssd.browse(service, domain)
                .compose(rxDnssd.resolve())
                .compose(rxDnssd.queryRecords())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BonjourService>() {
                    @Override
                    public void call(BonjourService bonjourService) {
                        // Lost services are only logged; only services whose name equals
                        // IP_Address are used.
                        if (bonjourService.isLost()) {
                            Log.d("TAG-Connection Lost", "Lost");
                        } else {
                            // Compares against the service name, not an address, so IP_Address
                            // must hold the advertised name here.
                            if (bonjourService.getServiceName().equals(IP_Address)) {
                                Log.d("TAG", bonjourService.toString());
                                Log.d("TAG-Name", bonjourService.getServiceName());
                                // The discovered IPv4 address replaces servic_name before the task
                                // runs.
                                servic_name = bonjourService.getInet4Address().getHostAddress();
                                Map<String, String> metaInfo = new ArrayMap<>();
                                metaInfo.putAll(bonjourService.getTxtRecords());
                                Log.d("TAG-IP", metaInfo.get("platform"));
                                // progressDialog must already exist, as created by the save
                                // handler; it is dismissed once a host is found.
                                progressDialog.dismiss();
                                new SendRequestTask_Edit_Routine(EditScheduleActivity.this).execute(method);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only logged; no dialog is dismissed and no task starts.
                        Log.e("TAG", "error", throwable);
                    }
                });
    }

    /*Edit The Routine in remote*/
    private class editmqttJSON extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the dialog is visible during the
            // network wait.
            mProgressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            final String MAC_ID = params[0];
            String s = params[1];
            String routine_time = params[2];
            String freq = params[3];
            // For MAC_ID "AB12", the request goes to "AB12/message/EditRoutine/" and the reply is
            // awaited on "AB12/EditRoutine/"; the content also starts with MAC_ID and takes the
            // name from the RoutineName field.
            String topic = MAC_ID + "" + "/message/EditRoutine/";
            String content = MAC_ID + "" + "/EditRoutine/Alarm_Name=" + RoutineName.trim() + "&Alarm_Time=" + routine_time + "&Alarm_Frequncy=" + freq + "";
            try {
                // If encryption throws, the plain content is published.
                content = AES.encrypt(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // QoS 2 asks for exactly-once delivery and is used for both the publish and the reply
            // subscription.
            int qos = 2;
            String broker = "tcp://broker.example";
            // The client id is time-based, since a broker drops an older connection when a new one
            // uses the same id.
            String clientId = "Lumen" + Long.toString(System.currentTimeMillis());
            MemoryPersistence persistence = new MemoryPersistence();
            // Reset before connecting, so a value left by an earlier run cannot end the wait at
            // once.
            Ack = "No";
            try {
                final MqttClient mqttClient = new MqttClient(broker, clientId, persistence);

                MqttConnectOptions connOpts = new MqttConnectOptions();
                // A clean session makes the broker keep no subscriptions or queued messages from
                // earlier connections.
                connOpts.setCleanSession(true);
                connOpts.setUserName("users");
                connOpts.setPassword("MQTT_PASSWORD".toCharArray());
                mqttClient.connect(connOpts);
                MqttMessage message = new MqttMessage(content.getBytes());
                message.setQos(qos);
                System.out.println("Publish message: " + message);
                // Subscribing before publishing means a fast reply cannot arrive before anyone
                // listens for it.
                mqttClient.subscribe(MAC_ID + "" + "/EditRoutine/", qos);
                mqttClient.publish(topic, message);

                // Wait up to 5 seconds for the acknowledgement
                long enteringtime = System.currentTimeMillis();
                // Loops until Ack changes: past 5000 ms it sets "Time_Out" and disconnects;
                // otherwise it installs the callback again, and that callback's messageArrived
                // sets "Ok".
                while (Ack.equals("No")) {

                    long exitingtime = System.currentTimeMillis();
                    if ((exitingtime - enteringtime) > 5000) {
                        Ack = "Time_Out";
                        if (mqttClient.isConnected()) {
                            mqttClient.disconnect();
                        }
                    } else {
                        mqttClient.setCallback(new MqttCallback() {
                            @Override
                            public void connectionLost(Throwable cause) {

                            }

                            @Override
                            public void messageArrived(String topic, MqttMessage message) throws Exception {
                                System.out.println("Recived:" + topic);
                                System.out.println("Recived:" + new String(message.getPayload()));
                                String Json_payload = new String(message.getPayload());
                                // A reply that fails to decrypt or parse as JSON throws before Ack
                                // is set, so the loop ends by timeout and the user sees the
                                // network error.
                                Json_payload = AES.decrypt(Json_payload);
                                JSONObject JSON_OBJ = new JSONObject(Json_payload);
                                // Any reply that parses counts as success; its fields are not
                                // read.
                                Ack = "Ok";
                                mqttClient.disconnect();
                            }

                            @Override
                            public void deliveryComplete(IMqttDeliveryToken token) {
                                System.out.println("Delivary complete");
                            }
                        });

                    }
                }
            } catch (MqttException me) {
                // Any MqttException from connect, subscribe, publish or disconnect is reported
                // like a timeout.
                Ack = "Time_Out";
                System.out.println("reason " + me.getReasonCode());
                System.out.println("msg " + me.getMessage());
                System.out.println("loc " + me.getLocalizedMessage());
                System.out.println("cause " + me.getCause());
                System.out.println("excep " + me);
                me.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            // Runs on the UI thread after doInBackground; the dialog from onPreExecute closes
            // before the outcome is shown.
            mProgressDialog.dismiss();
            // "Time_Out", set by the wait or a failed connection, is the failure. The reply's
            // "Ok" shows the success Toast.
            if (Ack.equals("Time_Out")) {
                error_msg_network();
            } else {
                Context context = EditScheduleActivity.this;
                CharSequence text = "Routines Sucessfully Edited";
                int duration = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
        }
    }
}
