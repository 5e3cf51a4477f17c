/*
 * Shows the on/off state of each switch on one module and lets the user rename a switch and pick
 * its icon. onCreate reads the module's identifiers from the launching intent. If the database
 * holds a local IP for the MACID, it starts a SendRequestTask with an encrypted CoAP payload.
 * Otherwise it runs the mqttJSON task, which publishes an encrypted request and waits for the
 * reply. Both paths decrypt a JSON object whose "Switch" member holds entries S1, S2 and so on,
 * rebuild miplist from it using names and icons from Database, and call update_list to bind the
 * list. Pull-to-refresh and saving a rename repeat the same choice between CoAP and MQTT.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.tormerel.cheriandannyjoseph.candelaautomation.Adapter.Module_Switch_Adapter;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.AES;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.Call_Icons;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.Database;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.InternalNetworks;
import com.tormerel.cheriandannyjoseph.candelaautomation.Coap.SendRequestTask;
import com.tormerel.cheriandannyjoseph.candelaautomation.Model.Module_Switch_Model;
import com.jaredrummler.materialspinner.MaterialSpinner;

import de.uzl.itm.ncoap.application.client.CoapClient;
import de.uzl.itm.ncoap.message.CoapMessage;
import de.uzl.itm.ncoap.message.CoapResponse;

import io.reactivex.disposables.Disposable;

import java.net.URI;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

public class Module_Switch_Details_activity extends AppCompatActivity {

    private Database db;
    public ListView StatusList;
    Module_Switch_Adapter Adapter;
    /**
     * CoAP client created in onCreate; onKeyDown and onBackPressed shut it down.
     */
    private CoapClient clientApplication;
    /**
     * Each status parse replaces this with a new list rather than editing it; update_list treats
     * an empty list as a failed request.
     */
    public List<Module_Switch_Model> miplist;
    public InternalNetworks internalNetworks;
    private SwipeRefreshLayout swipeContainer;
    public Call_Icons get_ic;
    ProgressDialog mProgressDialog;
    /**
     * Ack is written by the MQTT callback thread and polled by the waiting loop in doInBackground,
     * so volatile makes the change visible across threads; it moves from "No" to "Ok" or
     * "Time_Out".
     */
    volatile String MACID,Ack,RoomName;
    /**
     * Network is recomputed on every refresh as "Internal" when a local IP is stored for MACID,
     * else "External".
     */
    public String Network,IP;
    private ProgressDialog progressDialog;
    /**
     * Starts as the intent's "IP_Address" extra and is replaced by the stored local IP whenever
     * one exists.
     */
    public String servic_name;
    /**
     * Holds the AES-encrypted "Status/Get" request before each SendRequestTask is started.
     */
    public String coap_payload;
    private Disposable networkDisposable;
    private ActionBar actionBar;
    /**
     * Only this first instance is checked by onTouchEvent and onKeyDown; an AsyncTask runs once,
     * so refresh and save start fresh mqttJSON instances.
     */
    private mqttJSON mqttJSONTask = new mqttJSON();
    public Hashtable<String, String> Services = new Hashtable<>();

    /**
     * Lets other classes reach the CoAP client; returns null until onCreate has run.
     */
    public CoapClient getClientApplication() {
        return this.clientApplication;
    }


    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
    }


    /**
     * A touch outside the window cancels the initial MQTT request and hides the loading dialog.
     * cancel(true) makes isCancelled true, so the wait loop ends and onCancelled runs instead of
     * onPostExecute.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            this.mqttJSONTask.cancel(true);
            this.mProgressDialog.dismiss();
            return true;
        }
        return super.onTouchEvent(event);
    }
    /**
     * Back with the initial MQTT request still running cancels it; otherwise the CoAP client is
     * shut down. The default back handling still follows because super is always called.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.mqttJSONTask.getStatus() == AsyncTask.Status.RUNNING) {
                this.mqttJSONTask.cancel(true);
                this.mProgressDialog.dismiss();
            }
            else {
                this.clientApplication.shutdown();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    /**
     * Stops local network discovery while the screen is not in the foreground.
     */
    protected void onPause() {
        super.onPause();

        if (this.internalNetworks != null) {
            this.internalNetworks.stop_discovery();
        }
    }
    /**
     * Releases the InternalNetworks helper when the activity is no longer visible.
     */
    protected void onStop() {
        super.onStop();
        if (this.internalNetworks != null) {
            this.internalNetworks.Destroy();
        }
    }

    /**
     * Expects the intent to carry an extras bundle with IP, IP_Address, MACID, RoomName and
     * Network; getExtras() returning null would throw on the first read.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module__switch__details_activity);
        Intent intent = getIntent();
        this.IP = intent.getExtras().getString("IP");
        this.servic_name = intent.getExtras().getString("IP_Address");
        this.MACID = intent.getExtras().getString("MACID");
        this.RoomName = intent.getExtras().getString("RoomName");
        this.Network = intent.getExtras().getString("Network");
        this.coap_payload = "Status/Get";
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar=getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // The room name from the intent becomes the toolbar title; home-as-up routes through
        // onOptionsItemSelected to onBackPressed.
        actionBar.setTitle(RoomName);
        this.clientApplication = new CoapClient();
        this.mProgressDialog = new ProgressDialog(this);
        this.mProgressDialog.setTitle("Lumora Home Control");
        this.mProgressDialog.setMessage("Loading...");
        // A cancelable dialog that also closes on an outside touch, matching onTouchEvent's
        // handling of ACTION_OUTSIDE.
        this.mProgressDialog.setCancelable(true);
        this.mProgressDialog.setCanceledOnTouchOutside(true);
        this.mProgressDialog.setIndeterminate(false);
        this.internalNetworks =new InternalNetworks(this);
        this.db=new Database(getApplicationContext());
        // A known local IP means the module is reachable over CoAP, otherwise ask through MQTT
        if (this.db.ret_IPTABLE_DATABASE_Count(this.MACID)>0) {
            this.coap_payload = "Status/Get";
            try {
                // If encryption throws, the plain text payload stays and servic_name is not
                // replaced, because the lookup on the next line is skipped; the request is still
                // sent.
                this.coap_payload = AES.encrypt(this.coap_payload);
                this.servic_name=db.get_ip_IPTABLE_DATABASE(this.MACID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            new SendRequestTask( Module_Switch_Details_activity.this).execute(2L);
        } else {

            // No local IP is stored, so the status is fetched through the MQTT broker using the
            // first task instance.
            this.mqttJSONTask.execute(this.MACID);
        }
        this.swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        // Each refresh checks the database again, so a module whose local IP has become known
        // since the screen opened is queried over CoAP.
        this.swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            public void onRefresh() {
                Network="External";
                Log.d("Service Name",IP);
                if (db.ret_IPTABLE_DATABASE_Count(MACID)>0) {
                    Network="Internal";
                    servic_name=db.get_ip_IPTABLE_DATABASE(MACID);
                }

                if(Network.equals("Internal")){
                    coap_payload = "Status/Get";
                    try {
                        coap_payload = AES.encrypt(coap_payload);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    new SendRequestTask( Module_Switch_Details_activity.this).execute(2L);
                }
                else{
                    // A new mqttJSON is needed because the instance created with the field has
                    // already run.
                    new mqttJSON().execute(MACID);
                }
                // The swipe spinner stops at once; progress for the MQTT path is shown by
                // mProgressDialog instead.
                swipeContainer.setRefreshing(false);
            }
        });
        this.swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }



    /**
     * Runs the MQTT round trip off the UI thread, taking the MACID as its single parameter and
     * filling miplist from the reply.
     */
    private class mqttJSON extends AsyncTask<String, Void, Void> {

        protected void onPreExecute() {
            super.onPreExecute();
            // Resets miplist to empty, so a timeout, cancel or connect failure leaves it empty and
            // update_list then shows the network error dialog.
            miplist = new ArrayList();
            miplist.clear();
            mProgressDialog.show();
        }

        protected Void doInBackground(String... params) {
            String MAC_ID = params[0];
            // The request goes to "<MAC>/message/getstatus/" and the reply is expected on
            // "<MAC>/sendstatus/". For MAC "AB12" the topic is "AB12/message/getstatus/" and the
            // content before encryption is "AB12/Status/getstatus".
            final String topic ="" + MAC_ID + "/message/getstatus/";
            String content = "" + MAC_ID + "/Status/getstatus";
            // QoS 2 (exactly once) is used for both the subscription and the published request.
            int qos = 2;
            try {
                content = AES.encrypt(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String broker = "tcp://broker.lumora.example";
            // The id is built from the current time in milliseconds, so tasks started in different
            // milliseconds connect with distinct client ids.
            String clientId = "Lumora" + Long.toString(System.currentTimeMillis());
            MemoryPersistence persistence = new MemoryPersistence();
            // Must be "No" before the wait loop starts, or the loop would exit at once.
            Ack = "No";
            try {
                MqttClient mqttClient = new MqttClient(broker, clientId, persistence);
                MqttConnectOptions connOpts = new MqttConnectOptions();
                // A clean session means the broker restores no earlier subscriptions or queued
                // messages for this client.
                connOpts.setCleanSession(true);
                connOpts.setUserName("users");
                char[] value = "MQTT_PASSWORD_PLACEHOLDER".toCharArray();
                connOpts.setPassword(value);

                mqttClient.connect(connOpts);
                MqttMessage message = new MqttMessage(content.getBytes());
                message.setQos(qos);
                System.out.println("Publish message: " + message);
                // Subscribing before publishing ensures a fast reply is not sent before the client
                // is listening for it.
                mqttClient.subscribe( "" + MAC_ID + "/sendstatus/", qos);
                mqttClient.publish(topic, message);
                long enteringtime = System.currentTimeMillis();
                // Wait for the status reply until it arrives, the task is cancelled or 5 seconds pass
                while (Ack.equals("No") && !isCancelled()) {
                    // Once more than 5000 ms have passed since publishing, Ack becomes "Time_Out",
                    // which ends the loop with miplist still empty. For example, with no reply by
                    // 5001 ms, onPostExecute shows the network error.
                    if (System.currentTimeMillis() - enteringtime > 5000) {
                        Ack = "Time_Out";
                        mqttClient.disconnect();
                    }
                    else {
                        // messageArrived runs on the MQTT client's thread. It decrypts the
                        // payload, takes the "Switch" object and rebuilds miplist.
                        mqttClient.setCallback(new MqttCallback() {
                            public void deliveryComplete(IMqttDeliveryToken arg0) {
                                System.out.println("Delivary complete");
                            }
                            public void connectionLost(Throwable arg0) {
                            }
                            public void messageArrived(String topic, MqttMessage msg) throws Exception {
                                System.out.println("Recived:" + topic);
                                System.out.println("Recived:" + new String(msg.getPayload()));
                                String Json_payload = new String(msg.getPayload());
                                Json_payload = AES.decrypt(Json_payload);
                                JSONObject RoomStatus = new JSONObject(Json_payload).getJSONObject("Switch");
                                // Rebuilds only while the current list is no larger than the
                                // reply. onPreExecute leaves the list empty, so the first reply
                                // always passes; for example, 0 entries against a 3-switch reply
                                // gives a rebuilt list of 3.
                                if (miplist.size() <= RoomStatus.length()) {
                                    System.out.println("Size:" + Integer.toString(miplist.size()));
                                    try {
                                        miplist = new ArrayList();
                                        int i = 0;
                                        while (i < RoomStatus.length()) {
                                            // Reply entry S(i+1) maps to stored record Switch(i+1)
                                            // and list position i+1. For i = 0 it reads S1 and
                                            // Switch1, and only the exact Status "ON" marks a
                                            // switch as on.
                                            if (RoomStatus.getJSONObject("S" + Integer.toString(i + 1)).getString("Status").equals("ON")) {
                                                db = new Database(Module_Switch_Details_activity.this);
                                                String SwitchName = db.Get_Switch_Name(MACID, "Switch" + Integer.toString(i + 1));
                                                get_ic = new Call_Icons(Module_Switch_Details_activity.this);
                                                miplist.add(new Module_Switch_Model(true, SwitchName, i + 1, db.Get_Switch_Icon(MACID, "Switch" + Integer.toString(i + 1)), IP));
                                            } else {
                                                db = new Database(Module_Switch_Details_activity.this);
                                                String SwitchName = db.Get_Switch_Name(MACID, "Switch" + Integer.toString(i + 1));
                                                get_ic = new Call_Icons(Module_Switch_Details_activity.this);
                                                miplist.add(new Module_Switch_Model(false, SwitchName, i + 1, db.Get_Switch_Icon(MACID, "Switch" + Integer.toString(i + 1)), IP));
                                            }
                                            i++;
                                        }
                                        // "Ok" ends the wait loop. A JSONException earlier leaves
                                        // Ack at "No", so waiting continues until the 5 second
                                        // timeout.
                                        Ack = "Ok";
                                        mqttClient.disconnect();
                                    } catch (JSONException e) {
                                        Log.e("Error", e.getMessage());
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                }


            } catch (MqttException me) {
                // Connect, subscribe and publish failures are only logged; the task then completes
                // normally and onPostExecute runs with whatever miplist holds.
                System.out.println("reason " + me.getReasonCode());
                System.out.println("msg " + me.getMessage());
                System.out.println("loc " + me.getLocalizedMessage());
                System.out.println("cause " + me.getCause());
                System.out.println("excep " + me);
                me.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread in place of onPostExecute, so after a cancel the list is not
         * rebuilt; the canceller has already hidden the dialog.
         */
        protected void onCancelled() {
            Toast.makeText(Module_Switch_Details_activity.this, "Request cancelled!", Toast.LENGTH_SHORT).show();
        }

        /**
         * Runs on the UI thread after the loop ends with "Ok", "Time_Out" or an MQTT exception,
         * and hands miplist to update_list.
         */
        protected void onPostExecute(Void args) {
            mProgressDialog.dismiss();
            update_list();
        }
    }


    /**
     * Handles a CoAP status reply. All work is posted to the UI thread because it ends by
     * rebuilding the ListView.
     */
    public void processResponse(final CoapResponse coapResponse, URI serviceURI, final long duration) {

        runOnUiThread(new Runnable() {
            public void run() {
                long block2Num = coapResponse.getBlock2Number();
                String text = "Response received";
                if (block2Num != -1) {
                    text = text + " (" + block2Num + " blocks in " + duration + " ms)";
                } else {
                    text = text + " (after " + duration + " ms)";
                }
                Log.d("Response",coapResponse.getContent().toString(CoapMessage.CHARSET));
                try {
                    String Json_payload = new String(coapResponse.getContent().toString(CoapMessage.CHARSET));
                    try {
                        // If decryption fails, the raw text is passed on to the JSON parser. A
                        // failed parse is then caught below and shown as a network error.
                        Json_payload = AES.decrypt(Json_payload);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    JSONObject payload = new JSONObject(Json_payload);
                    JSONObject RoomStatus = payload.getJSONObject("Switch");
                    // Unlike the MQTT path, the list is always replaced here, with no size check
                    // against the reply.
                    miplist = new ArrayList();
                    if (payload != null) {
                        // Uses the same mapping as the MQTT path: entry S(i+1) with Status "ON"
                        // becomes an on switch named from record Switch(i+1).
                        for (int i = 0; i < RoomStatus.length(); i++) {
                            if (RoomStatus.getJSONObject("S" + Integer.toString(i + 1)).getString("Status").equals("ON")) {
                                db = new Database(Module_Switch_Details_activity.this);
                                String SwitchName=db.Get_Switch_Name(MACID,"Switch"+Integer.toString(i+1));
                                get_ic= new Call_Icons(Module_Switch_Details_activity.this);
                                miplist.add(new Module_Switch_Model(true,SwitchName,i+1,db.Get_Switch_Icon(MACID,"Switch"+Integer.toString(i+1)),IP));
                            } else {
                                db = new Database(Module_Switch_Details_activity.this);
                                String SwitchName=db.Get_Switch_Name(MACID,"Switch"+Integer.toString(i+1));
                                get_ic= new Call_Icons(Module_Switch_Details_activity.this);
                                miplist.add(new Module_Switch_Model(false,SwitchName,i+1,db.Get_Switch_Icon(MACID,"Switch"+Integer.toString(i+1)),IP));
                            }

                        }
                    }
                    update_list();
                } catch (JSONException e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                    error_msg_network();
                }
            }
        });
    }



    /**
     * An empty miplist shows the network error dialog. Otherwise a new adapter is built over
     * miplist each time, given IP, and bound with a long-click rename dialog.
     */
    public void update_list() {

        if (this.miplist.size() == 0) {
            error_msg_network();
        } else {
            this.Adapter= new Module_Switch_Adapter(this,this.miplist,this);
            this.Adapter.setData(IP);
            this.StatusList = (ListView) findViewById(R.id.RoomSwitch);
            this.StatusList.setAdapter(this.Adapter);
            this.StatusList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                // pos is zero-based, while stored records start at Switch1; a long press on pos 2
                // edits Switch3.
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long id) {
                    Log.v("long clicked", "pos " + pos);
                    LayoutInflater inflater = getLayoutInflater();
                    final View alertLayout = inflater.inflate(R.layout.module_edit_switch_dialog, null);
                    AlertDialog.Builder alert = new AlertDialog.Builder(Module_Switch_Details_activity.this);
                    alert.setTitle("Rename Switch");
                    alert.setView(alertLayout);
                    alert.setCancelable(false);
                    final MaterialSpinner spinner = (MaterialSpinner) alertLayout.findViewById(R.id.spinner);
                    spinner.setItems( getResources().getStringArray(R.array.spinner_items));
                    final EditText Switch_Name =(EditText)alertLayout.findViewById(R.id.SwitchName);
                    db=new Database(getApplicationContext());
                    Switch_Name.setText(db.Get_Switch_Name(MACID,"Switch"+Integer.toString(pos+1)));
                    final String Switch_Icon=db.Get_Switch_Icon(MACID,"Switch"+Integer.toString(pos+1));
                    final ImageView icon =(ImageView) alertLayout.findViewById(R.id.imageicon);
                    final Integer pos2 = pos;
                    // The icon is stored as a string index. "Null" means none was chosen, so icon
                    // 0 is shown and the spinner keeps its default; any other value is parsed as
                    // the index for both the preview and the spinner.
                    if (Switch_Icon.equals("Null")) {
                        get_ic =new Call_Icons( Module_Switch_Details_activity.this);
                        Drawable check =get_ic.get_icons(0);
                        icon.setImageDrawable(check);
                    } else {
                        get_ic =new Call_Icons( Module_Switch_Details_activity.this);
                        Drawable check = get_ic.get_icons(Integer.parseInt(Switch_Icon));
                        icon.setImageDrawable(check);
                        spinner.setSelectedIndex(Integer.parseInt(Switch_Icon));
                    }
                    // Choosing a spinner item only previews its icon; nothing is stored until Save
                    // is pressed.
                    spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
                        @Override public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                            Drawable check = get_ic.get_icons(position);
                            icon.setImageDrawable(check);
                    }
                    });

                    alert.setPositiveButton("Save",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int which) {

                            // A name that is empty or only whitespace is rejected with error_msg
                            // and nothing is stored.
                            if (Switch_Name.getText().toString().trim().length()>0) {
                                db=new Database(getApplicationContext());
                                // Stores the new name and the spinner index as a string, which is
                                // the form the icon lookup above parses back.
                                db.UpDate_SwitchDetails(MACID,"Switch"+Integer.toString(pos2+1) ,Switch_Name.getText().toString(),Integer.toString(spinner.getSelectedIndex()));
                                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                WifiInfo info = wifiManager.getConnectionInfo ();
                                String ssid  = info.getSSID();
                                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                String Room_Name = sharedPref.getString(MACID,null);
                                Adapter.notifyDataSetChanged();
                                // miplist is emptied before the reload; the CoAP or MQTT reply
                                // replaces it and rebinds the list.
                                miplist.clear();
                                // Reload the switch states so the new name and icon are shown
                                if (db.ret_IPTABLE_DATABASE_Count(MACID)>0) {
                                    coap_payload = "Status/Get";
                                    try {
                                        coap_payload = AES.encrypt(coap_payload);
                                        servic_name=db.get_ip_IPTABLE_DATABASE(MACID);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    new SendRequestTask( Module_Switch_Details_activity.this).execute(2L);
                                } else {
                                    new mqttJSON().execute(MACID);
                                }
                            } else {
                                error_msg();
                            }
                        }
                    });
                    alert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int which) {

                        }
                    });
                    AlertDialog dialog = alert.create();
                    dialog.show();
                    return true;
                }
            });
        }
    }
    /**
     * Hides any loading dialog, shuts down the CoAP client, lets the activity finish, then
     * releases InternalNetworks, which onStop also does.
     */
    public void onBackPressed() {
        if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
            this.mProgressDialog.dismiss();
        }
        this.clientApplication.shutdown();
        super.onBackPressed();
        this.internalNetworks.Destroy();
    }

    /**
     * The toolbar's home arrow behaves like the back button; other items fall through to the
     * default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:

                onBackPressed();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    /**
     * Shown when a rename is saved with a blank name.
     */
    public void error_msg() {

        SweetAlertDialog alert = new SweetAlertDialog(this,SweetAlertDialog.ERROR_TYPE).setTitleText("Oops...")
                .setContentText("Switch Name Cannot Be Blank....!");
        alert.show();
    }


    /**
     * Shown when no switch states could be loaded or a CoAP reply could not be parsed.
     */
    public void error_msg_network() {

        SweetAlertDialog alert = new SweetAlertDialog(this,SweetAlertDialog.ERROR_TYPE).setTitleText("Oops...")
                .setContentText("Some Problem in Your Network. Please retry....!");
        alert.show();
    }

}
