/*
 * Shows which switches of one module belong to a named routine and lets the user save a new
 * selection. onCreate reads the module IP and routine name from the launching intent, maps the IP
 * to a MAC id through Database and loads a starting switch list. It then fetches the routine's
 * switch states over CoAP when the current Wi-Fi SSID matches the one stored under that MAC id,
 * and over MQTT otherwise. Both paths pass the reply to jsonprase, which overwrites entries of
 * routine_list, and then bind that list to the ListView. Saving encodes routine_list as a bit
 * string and sends it over the same two transports, with processResponse choosing its branch from
 * method_coap.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.OLD;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.tormerel.cheriandannyjoseph.candelaautomation.Class.AES;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.Call_Icons;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.Database;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.JSONParser;
import com.tormerel.cheriandannyjoseph.candelaautomation.Coap.SendRequestTask_AddRoutine_Switch;
import com.tormerel.cheriandannyjoseph.candelaautomation.R;
import com.github.druk.rxdnssd.BonjourService;
import com.github.druk.rxdnssd.RxDnssd;
import com.github.druk.rxdnssd.RxDnssdBindable;

import de.uzl.itm.ncoap.application.client.CoapClient;
import de.uzl.itm.ncoap.message.CoapMessage;
import de.uzl.itm.ncoap.message.CoapResponse;

import java.net.URI;
import java.util.List;
import java.util.Map;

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
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class Routine_Switch_Details extends AppCompatActivity {

    /**
     * Obtained from IP through Database.Get_MAC_ID. It is also the key under which the module's
     * SSID is stored in the default SharedPreferences, and the prefix of every MQTT topic.
     */
    public String MAC_ID;
    /**
     * IP is matched against Bonjour service names in startDiscovery, so it must equal the module's
     * advertised service name as well as the database key for the MAC lookup.
     */
    public String IP,RoutineName;
    // Written by the MQTT callback thread, polled by the background task
    public volatile String Ack;

    private ActionBar actionBar;

    private JSONParser jsonParser;

    public ListView SwitchList;

    /**
     * Holds one RoutineSwitchModel per switch, where index j stands for "Switch(j+1)". jsonprase
     * replaces entries in place, and the save handler reads each entry's selected flag and status.
     */
    public List<RoutineSwitchModel> routine_list;

    private Database db;

    public Call_Icons get_ic;

    private View_Switch_Adapter Adapter;

    /**
     * Public request state set just before each SendRequestTask_AddRoutine_Switch is started with
     * this activity. method_coap also picks the branch in processResponse, and servic_name holds
     * the module's host address.
     */
    public String method_coap, coap_payload, servic_name;

    private CoapClient clientApplication;
    private Subscription subscription;
    private ProgressDialog progressDialog;
    /**
     * mProgressDialog is shown by the AsyncTasks, while progressDialog covers the CoAP request
     * paths.
     */
    ProgressDialog mProgressDialog;


    public CoapClient getClientApplication() {
        return this.clientApplication;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The CoAP client is built before anything else in onCreate and is exposed through
        // getClientApplication.
        clientApplication = new CoapClient();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.fav_switch_list);

        Intent intent = getIntent();
        // getExtras() must not be null here. A launch without extras throws before the layout is
        // usable.
        IP = intent.getExtras().getString("IP");
        RoutineName = intent.getExtras().getString("Routine_Name");

        // Sets the Toolbar to act as the ActionBar for this Activity window.
        // Make sure the toolbar exists in the activity and is not null
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
         /* Set back arrow */
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        Button Add_to_Routines = (Button) findViewById(R.id.cmd_add_fav);

        Add_to_Routines.setText("Add To Routines");

        db = new Database(this);

        MAC_ID = db.Get_MAC_ID(IP);

        // The list starts from the database copy. It is bound to the ListView only after a network
        // reply succeeds, so it never appears while a fetch is pending or after one fails.
        routine_list = db.GetRoutineSwitchMode(MAC_ID);

        SwitchList = (ListView) findViewById(R.id.Fav_Switch);

        Add_to_Routines.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String Select_Switch="";
                String Switch_Status="";

                // The loop bound is the module count from the database, not routine_list.size(),
                // so the list must hold at least that many entries. For example, with three
                // switches where switch 1 is selected and on, switch 2 is selected and OFF, and
                // switch 3 is not selected, Select_Switch becomes "110" and Switch_Status becomes
                // "100". These are sent together as "110100".
                for(int i=0;i<db.ret_Module_count(MAC_ID);i++) {

                    if(routine_list.get(i).getSwitch_Selected().equals("TRUE")) {

                        Select_Switch=Select_Switch+"1";

                        // Any status other than exactly "OFF" counts as on. This includes the
                        // empty status that jsonprase stores.
                        if(!routine_list.get(i).getSwitch_Status().equals("OFF")) {
                            Switch_Status=Switch_Status+"1";
                        }
                        else {
                            Switch_Status=Switch_Status+"0";
                        }
                    }
                    else {
                        Select_Switch=Select_Switch+"0";
                        Switch_Status=Switch_Status+"0";

                    }
                }

                Log.d("Sequence",Select_Switch+Switch_Status);

                // A fresh Database is opened because jsonprase closes the shared db field and this
                // handler closes it again at its end.
                db=new Database(Routine_Switch_Details.this);

                MAC_ID = db.Get_MAC_ID(IP);


                // When the IP table already has an address for this MAC id, CoAP is sent straight
                // to it without discovery. Otherwise the save goes through MQTT.
                if (db.ret_IPTABLE_DATABASE_Count(MAC_ID)>0){

                    progressDialog = new ProgressDialog(Routine_Switch_Details.this);
                    progressDialog.setMessage("Loading");
                    progressDialog.show();

                    int method = 2;

                    // Format: AddRoutineSwitch/Name=<routine>&Status=<selection bits><status
                    // bits>. The whole string is encrypted in place, and if encryption throws, the
                    // plain text stays in coap_payload.
                    coap_payload = "AddRoutineSwitch/Name="+RoutineName+"&Status="+Select_Switch+Switch_Status;


                    method_coap = "AddRoutineSwitch";

                    // The address comes from the stored table rather than from mDNS discovery.
                    servic_name = db.get_ip_IPTABLE_DATABASE(MAC_ID);

                    try {
                        coap_payload= AES.encrypt(coap_payload);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    SendRequestTask_AddRoutine_Switch checktask = new SendRequestTask_AddRoutine_Switch(Routine_Switch_Details.this);
                    checktask.execute((long) method);
                }

                else {

                    // The argument order must match params[0], params[1] and params[2] in
                    // savemqttJSON.doInBackground.
                    new savemqttJSON().execute(MAC_ID,RoutineName,Select_Switch+Switch_Status);

                }
                db.close();

            }

        });

        SwitchList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // Cancelable by back or by an outside touch. Cancelling only hides the dialog and does not
        // stop the running task.
        mProgressDialog = new ProgressDialog(this);
        // Set progressdialog title
        mProgressDialog.setTitle("Candela Automation System");
        // Set progressdialog message
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(true);
        mProgressDialog.setIndeterminate(false);

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // Android reports the SSID wrapped in double quotes when it decodes as UTF-8, which is why
        // the stored name is quoted before comparing.
        String ssid  = info.getSSID().toString();

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // When nothing is stored for this MAC id, Stored_ssid is null and the concatenation yields
        // the quoted text null. That normally does not match, so the MQTT path is taken.
        String Stored_ssid = sharedPref.getString(MAC_ID, null);

        // On the module's own Wi-Fi: talk CoAP locally, otherwise go through MQTT
        if(ssid.equals("\"" + Stored_ssid + "\"")){

            progressDialog = new ProgressDialog(Routine_Switch_Details.this);
            progressDialog.setMessage("Loading");
            progressDialog.show();

            int method = 2;

            // The view request names only the routine. The reply is expected in the RoutinesSwitch
            // shape that jsonprase reads.
            coap_payload = "ViewRoutineSwitch/Name="+RoutineName;


            method_coap = "ViewRoutineSwitch";

            try {
                coap_payload= AES.encrypt(coap_payload);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The CoAP view path first has to find the module's current address, so the request
            // task is started from the discovery callback rather than here.
            startDiscovery((long) method,method_coap);

        }
        else {

            new mqttJSON().execute(MAC_ID,RoutineName);
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b=false;
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves exactly like the system back button.
            case android.R.id.home:
                onBackPressed();
                b=true;
                break;
            default:
                b=  super.onOptionsItemSelected(item);

        }
        return b;
    }

    /**
     * Expects {"RoutinesSwitch": {"1": {"Switch": "SwitchN", "Status": ...}, "2": ...}}, with keys
     * running from "1" up to the object's length. A missing key throws JSONException, which is
     * logged, and the remaining entries are skipped. A RoutinesSwitch value that is not an object
     * is ignored. For each entry, the switches named in the database are scanned, and the matching
     * index is replaced with a selected model. Example: {"1": {"Switch": "Switch2", "Status": ""}}
     * sets index 1 to selected with status "". The method is called from the UI thread, the MQTT
     * callback thread and CheckStatus's background thread.
     */
    public void jsonprase(JSONObject payload){

        try {

            if(payload.has("RoutinesSwitch")) {


                Object json = payload.get("RoutinesSwitch");

                if (json instanceof JSONObject) {


                    JSONObject Routine = payload.getJSONObject("RoutinesSwitch");


                    for (int i = 0; i < Routine.length(); i++) {


                        // Entries are read by their one-based position as a string key, not by
                        // iterating the object's keys.
                        JSONObject Current_Status = Routine.getJSONObject("" + Integer.toString(i + 1));

                        // A new Database is opened for each entry and closed at the end of that
                        // entry.
                        db = new Database(this);

                        for (int j = 0; j < db.Get_Switch_Count(MAC_ID); j++) {

                            String SwitchName = db.Get_Switch_Name(MAC_ID, "Switch" + Integer.toString(j + 1));

                            get_ic = new Call_Icons(this);

                            String SwitchIcon = db.Get_Switch_Icon(MAC_ID, "Switch" + Integer.toString(j + 1));

                            if (Current_Status.getString("Switch").equals("Switch" + Integer.toString(j + 1))) {

                                // An empty status is kept as empty, which the save handler treats
                                // as on. Any other value is stored as "OFF", whatever it actually
                                // was.
                                if (Current_Status.getString("Status").equals(""))
                                    routine_list.set(j, new RoutineSwitchModel("", "TRUE", "Switch" + Integer.toString(j + 1), SwitchName, SwitchIcon));
                                else
                                    routine_list.set(j, new RoutineSwitchModel("OFF", "TRUE", "Switch" + Integer.toString(j + 1), SwitchName, SwitchIcon));

                            }




                        }

                        db.close();


                    }
                }
            }

        } catch (JSONException e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }


    }

    /**
     * Called with the CoAP reply and hops to the UI thread, so it can touch views and dialogs. A
     * view reply is decrypted, parsed into routine_list and bound to the list. Every other reply
     * is treated as a successful add without checking its content, followed by a return to
     * View_Routine_Activity.
     */
    public void processResponse(final CoapResponse coapResponse, URI serviceURI, final long duration){

        Routine_Switch_Details.this.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                String message = "Response received";
                long block2Num = coapResponse.getBlock2Number();
                if (block2Num != -1) {
                    message += " (" + block2Num + " blocks in " + duration + "";
                } else {
                    message += " (after " + duration + "";
                }

                Log.d("Response",coapResponse.getContent().toString(CoapMessage.CHARSET));

                // Ends any running discovery so a later resolution of the same service cannot
                // start a second request.
                stop_Service();

                if(method_coap.equals("ViewRoutineSwitch")){

                    String Json_payload= new String(coapResponse.getContent().toString(CoapMessage.CHARSET));

                    try {

                        // If decryption throws, the raw text goes on to JSON parsing. A parse
                        // failure there leads to the network error dialog below.
                        Json_payload = AES.decrypt(Json_payload);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {

                        JSONObject payload=new JSONObject(Json_payload);

                        if (payload != null){

                            jsonprase(payload);

                        }

                        Adapter = new View_Switch_Adapter(
                                Routine_Switch_Details.this, routine_list);


                        SwitchList.setAdapter(Adapter);

                    } catch (JSONException e) {
                        Log.e("Error", e.getMessage());
                        e.printStackTrace();
                        error_msg_network();
                    }

                }else {

                    Context context = Routine_Switch_Details.this;
                    CharSequence text = "Switches Added To Routine Successfully";
                    int duration = Toast.LENGTH_SHORT;

                    Toast toast = Toast.makeText(context, text, duration);
                    toast.show();
                    Intent intent = new Intent(Routine_Switch_Details.this, View_Routine_Activity.class);
                    // With CLEAR_TOP and SINGLE_TOP together, an existing View_Routine_Activity in
                    // the task has the activities above it finished and is reused instead of
                    // recreated.
                    intent .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);

                }
            }
        });

    }


    public void error_msg_network(){

        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Oops...")
                .setContentText("Some Problem in Your Network. Please retry....!")
                .show();

    }

    //Stop Network Service Discovery...............//

    public void stop_Service(){

        // subscription is null when discovery never started, as on the MQTT path and the direct
        // IP-table save.
        if (subscription != null) subscription.unsubscribe();
    }

    //Start Network Service Discovery..............//

    public void startDiscovery(Long method, String Process) {


        RxDnssd rxDnssd = new RxDnssdBindable(this);

        // The chain browses the module's service type in the local domain, then resolves each hit
        // and queries its records to get the address and TXT data. Work runs on the IO scheduler,
        // and results arrive on the main thread so the dialog and task can be handled directly.
        subscription = rxDnssd.browse("_candelaautomation._tcp", "local.")
                .compose(rxDnssd.resolve())
                .compose(rxDnssd.queryRecords())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BonjourService>() {

                    @Override
                    public void call(BonjourService bonjourService) {

                        if (!bonjourService.isLost()) {

                            // Services under any other name are ignored, so only the module whose
                            // service name equals IP gets the request.
                            if (bonjourService.getServiceName().equals(IP)) {

                                Log.d("TAG", bonjourService.toString());
                                Log.d("TAG-Name", bonjourService.getServiceName());
                                // servic_name must be set before the request task starts.
                                servic_name = bonjourService.getInet4Address().getHostAddress();
                                Map<String, String> metaInfo = new ArrayMap<>();
                                metaInfo.putAll(bonjourService.getTxtRecords());
                                Log.d("TAG-IP", metaInfo.get("platform"));
                                progressDialog.dismiss();
                                SendRequestTask_AddRoutine_Switch checktask = new SendRequestTask_AddRoutine_Switch(Routine_Switch_Details.this);
                                checktask.execute(method);
                                // Unsubscribing after the first match limits each discovery to a
                                // single request.
                                stop_Service();

                            }

                        } else {
                            Log.d("TAG-Connection Lost", "Lost");
                        }

                    }

                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {

                        // Discovery errors are only logged. Nothing here dismisses progressDialog
                        // or reports the failure to the user.
                        Log.e("TAG", "error", throwable);

                    }

                });
    }

    /**
     * Sends the add-to-routine request over MQTT and blocks its background thread until the module
     * answers or five seconds pass. Ack carries the outcome from the MQTT callback to
     * onPostExecute: "Received" on a reply and "Time_Out" on a timeout or a client error.
     */
    private class savemqttJSON extends AsyncTask<String, Void, Void> {

        @Override

        protected void onPreExecute() {

            // Show progressdialog
            mProgressDialog.show();
            super.onPreExecute();
        }

        @Override

        protected Void doInBackground(String... params) {

            String MAC_ID = params[0];

            String Rout_Name = params[1];

            String Status_Switch = params[2];

            // Requests go to <MAC>/message/AddRoutineSwitch/ while replies are awaited on
            // <MAC>/AddRoutineSwitch/. Unlike the CoAP payload, the content is also prefixed with
            // the MAC id.
            String topic = MAC_ID+"/message/AddRoutineSwitch/";

            String content = MAC_ID+"/AddRoutineSwitch/Name="+Rout_Name+"&"+"Status="+Status_Switch+"";

            try {
                content= AES.encrypt(content);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // QoS 2 asks for exactly-once delivery for both the publish and the subscription.
            int qos             = 2;

            String broker       = "tcp://mqtt.example";

            // The client id is built from the current time so that each run uses a new id. Brokers
            // drop an existing connection that shares a client id.
            String clientId     = "Candela"+Long.toString(System.currentTimeMillis());

            MemoryPersistence persistence = new MemoryPersistence();

            // Ack is reset before connecting because the loop below waits while it is empty. An
            // earlier run may have left it set.
            Ack="";

            try {

                final MqttClient mqttClient = new MqttClient(broker, clientId, persistence);

                MqttConnectOptions connOpts = new MqttConnectOptions();

                // With a clean session, the broker keeps no subscriptions or queued messages from
                // earlier connections under this id.
                connOpts.setCleanSession(true);

                connOpts.setUserName("users");

                connOpts.setPassword("".toCharArray());

                mqttClient.connect(connOpts);

                MqttMessage message = new MqttMessage(content.getBytes());

                message.setQos(qos);

                System.out.println("Publish message: " + message);

                // The subscription is made before publishing so a quick reply cannot arrive before
                // anyone is listening.
                mqttClient.subscribe(MAC_ID+"/"+"AddRoutineSwitch/", qos);

                mqttClient.publish(topic, message);

                long enteringtime=System.currentTimeMillis();

                // Wait up to 5 seconds for the reply
                while(Ack.equals(""))
                {

                    // After 5000 ms Ack becomes Time_Out, which ends the loop, and the client is
                    // disconnected if it is still connected.
                    if(System.currentTimeMillis()-enteringtime>5000)

                    {
                        Ack="Time_Out";


                        if(mqttClient.isConnected()){

                            mqttClient.disconnect();

                        }

                    }

                    else {
                        // The callback is installed on every pass of the polling loop while no
                        // reply has come. messageArrived decrypts and parses the reply, updates
                        // routine_list, sets Ack and disconnects. In Paho, an exception thrown
                        // from messageArrived shuts the client down, so a reply that fails to
                        // decrypt or parse leaves Ack empty until the timeout.
                        mqttClient.setCallback(new MqttCallback() {

                            @Override

                            public void deliveryComplete(IMqttDeliveryToken arg0) {

                                System.out.println("Delivary complete");

                            }

                            @Override

                            public void connectionLost(Throwable arg0) {

                            }

                            @Override

                            public void messageArrived(String topic, MqttMessage msg)

                                    throws Exception {

                                System.out.println("Recived:" + topic);

                                System.out.println("Recived:" + new String(msg.getPayload()));

                                String Json_payload= new String(msg.getPayload());

                                Json_payload = AES.decrypt(Json_payload);

                                JSONObject payload=new JSONObject(Json_payload);

                                if (payload != null){

                                    jsonprase(payload);

                                }

                                // Ack is set only after jsonprase has returned, so onPostExecute
                                // sees the updated list.
                                Ack="Received";

                                mqttClient.disconnect();

                            }

                        });

                    }

                }

            } catch (MqttException me) {

                // A failure to connect, subscribe or publish is reported to the user the same way
                // as a timeout.
                Ack="Time_Out";

                System.out.println("reason " + me.getReasonCode());

                System.out.println("msg " + me.getMessage());

                System.out.println("" + me.getLocalizedMessage());

                System.out.println("cause " + me.getCause());

                System.out.println("excep " + me);

                me.printStackTrace();

            } return null;

        }

        @Override

        protected void onPostExecute(Void args) {

            mProgressDialog.dismiss();

            // Only Time_Out counts as failure. Any other value of Ack is shown as success.
            if(Ack.equals("Time_Out")){

                error_msg_network();

            }

            else {

                Context context = Routine_Switch_Details.this;

                CharSequence text = "Switches Added To Routine Successfully";

                int duration = Toast.LENGTH_SHORT;

                Toast toast = Toast.makeText(context, text, duration);

                toast.show();

                // Unlike the CoAP save, which opens View_Routine_Activity, this path leaves by
                // calling onBackPressed twice.
                onBackPressed();
                onBackPressed();



            }

        }

    }

    /**
     * Same publish-and-wait pattern as savemqttJSON, but for fetching the routine's switches. On
     * success, onPostExecute binds the list that the callback's jsonprase call has already
     * updated.
     */
    private class mqttJSON extends AsyncTask<String, Void, Void> {

        @Override

        protected void onPreExecute() {

            // Show progressdialog
            mProgressDialog.show();
            super.onPreExecute();

        }

        @Override

        protected Void doInBackground(String... params) {

            String MAC_ID = params[0];

            String Name = params[1];

            // Requests go to <MAC>/message/ViewRoutineSwitch/, and the reply is awaited on
            // <MAC>/ViewRoutineSwitch/ as subscribed below.
            String topic = MAC_ID+"/message/ViewRoutineSwitch/";

            String content = MAC_ID+"/ViewRoutineSwitch/Name="+Name;

            try {
                content= AES.encrypt(content);

            } catch (Exception e) {
                e.printStackTrace();
            }

            int qos             = 2;

            String broker       = "tcp://mqtt.example";

            String clientId     = "Candela"+Long.toString(System.currentTimeMillis());

            MemoryPersistence persistence = new MemoryPersistence();

            Ack="";

            try {

                final MqttClient mqttClient = new MqttClient(broker, clientId, persistence);

                MqttConnectOptions connOpts = new MqttConnectOptions();

                connOpts.setCleanSession(true);

                connOpts.setUserName("users");

                connOpts.setPassword("".toCharArray());

                mqttClient.connect(connOpts);

                MqttMessage message = new MqttMessage(content.getBytes());

                message.setQos(qos);

                System.out.println("Publish message: " + message);

                mqttClient.subscribe(MAC_ID+"/"+"ViewRoutineSwitch/", qos);

                mqttClient.publish(topic, message);

                long enteringtime=System.currentTimeMillis();

                // Wait up to 5 seconds for the reply
                while(Ack.equals(""))
                {

                    // The same five-second limit applies here, measured from the publish.
                    if(System.currentTimeMillis()-enteringtime>5000)

                    {
                        Ack="Time_Out";


                        if(mqttClient.isConnected()){

                            mqttClient.disconnect();

                        }

                    }

                    else {
                        // Reinstalled on each polling pass. The reply is applied to routine_list
                        // on the MQTT callback thread before Ack turns non-empty.
                        mqttClient.setCallback(new MqttCallback() {

                            @Override

                            public void deliveryComplete(IMqttDeliveryToken arg0) {

                                System.out.println("Delivary complete");

                            }

                            @Override

                            public void connectionLost(Throwable arg0) {

                            }

                            @Override

                            public void messageArrived(String topic, MqttMessage msg)

                                    throws Exception {

                                System.out.println("Recived:" + topic);

                                System.out.println("Recived:" + new String(msg.getPayload()));

                                String Json_payload= new String(msg.getPayload());

                                Json_payload = AES.decrypt(Json_payload);

                                JSONObject payload=new JSONObject(Json_payload);

                                if (payload != null){

                                    jsonprase(payload);

                                }

                                Ack="Received";

                                mqttClient.disconnect();

                            }

                        });

                    }

                }

            } catch (MqttException me) {

                Ack="Time_Out";

                System.out.println("reason " + me.getReasonCode());

                System.out.println("msg " + me.getMessage());

                System.out.println("" + me.getLocalizedMessage());

                System.out.println("cause " + me.getCause());

                System.out.println("excep " + me);

                me.printStackTrace();

            }
            return null;

        }

        @Override

        protected void onPostExecute(Void args) {

            mProgressDialog.dismiss();

            // A timeout or client error shows the error dialog and leaves the list unbound.
            if(Ack.equals("Time_Out")){

                error_msg_network();

            }

            else {

                Adapter = new View_Switch_Adapter(
                        Routine_Switch_Details.this, routine_list);

                SwitchList.setAdapter(Adapter);

            }

        }

    }

    //Save Switches to Routines//

    private class SaveSwitchRoutines extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            // Show progressdialog
            mProgressDialog.show();
            super.onPreExecute();
        }

        /**
         * Reports success without looking at the result passed in.
         */
        protected void onPostExecute(String result) {

            mProgressDialog.dismiss();

            Context context = Routine_Switch_Details.this;

            CharSequence text = "Switches Add to Routines Sucessfully";

            int duration = Toast.LENGTH_SHORT;

            Toast toast = Toast.makeText(context, text, duration);

            toast.show();

            Intent intent = new Intent(Routine_Switch_Details.this, View_Routine_Activity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);

            startActivity(intent);

        }

        @Override
        protected String doInBackground(String... params) {

            // Requests the URL given as the first parameter through JSONParser and discards the
            // reply, so doInBackground always returns null.
            String Url = params[0];

            // Creating JSON Parser instance
            jsonParser = new JSONParser();

            jsonParser.getJSONFromUrl(Url,null);



            return null;
        }

    }

    private class CheckStatus extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            // Show progressdialog
            mProgressDialog.show();
            super.onPreExecute();
        }

        /**
         * Binding happens here on the UI thread, after doInBackground has updated routine_list.
         */
        protected void onPostExecute(String result) {

            mProgressDialog.dismiss();


            Adapter = new View_Switch_Adapter(
                    Routine_Switch_Details.this, routine_list);

            SwitchList.setAdapter(Adapter);

        }

        @Override
        protected String doInBackground(String... params) {

            String url = params[0];

            // Creating JSON Parser instance
            jsonParser = new JSONParser();

            // getting JSON string from URL
            JSONObject payload = jsonParser.getJSONFromUrl(url,null);

            // A null result leaves routine_list as it was, and onPostExecute still binds it.
            if (payload != null){

                jsonprase(payload);

            }

            return null;

        }

    }

}
