/*
 * Shows the routines stored on one device, named by the "IP" intent extra, and lets the user add,
 * open, edit or delete them. On each resume it looks up the device's MAC in the local Database. If
 * the IP table has entries for that MAC, the request goes out over CoAP through
 * SendRequestTask_ViewRoutine, and processResponse turns a CoAP response into list rows. Otherwise
 * an AsyncTask publishes an AES-encrypted MQTT request and waits up to five seconds for a reply.
 * Both paths rebuild RoutineModel and a fresh View_Routine_Adpater, and a delete stores the tapped
 * row in postion_change so the reply handler can drop that row.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.OLD;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.AES;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.Database;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.JSONParser;
import com.tormerel.cheriandannyjoseph.candelaautomation.Coap.SendRequestTask_ViewRoutine;
import com.tormerel.cheriandannyjoseph.candelaautomation.R;
import com.github.druk.rxdnssd.BonjourService;
import com.github.druk.rxdnssd.RxDnssd;
import com.github.druk.rxdnssd.RxDnssdBindable;

import de.uzl.itm.ncoap.application.client.CoapClient;
import de.uzl.itm.ncoap.message.CoapMessage;
import de.uzl.itm.ncoap.message.CoapResponse;

import java.net.URI;
import java.util.ArrayList;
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

public class View_Routine_Activity extends AppCompatActivity {
    /**
     * Volatile because Ack is written from the MQTT callback thread while the AsyncTask's
     * background loop polls it; coap_payload and servic_name are set before
     * SendRequestTask_ViewRoutine is started with this activity.
     */
    public volatile String  IP_Addres,servic_name,MAC_ID,Ack,coap_payload;
    /**
     * Row positions in this list index straight into RoutineModel, so the two must be replaced
     * together, as every refresh below does.
     */
    public ListView StatusList;
    View_Routine_Adpater Adapter;
    Context context;
    /**
     * Shown by both MQTT tasks in onPreExecute and dismissed in onPostExecute; it is rebuilt on
     * every onResume, before either task can be started.
     */
    ProgressDialog mProgressDialog;
    /**
     * Backing data for the list; whole new lists replace it on a fetch, and a single entry is
     * removed on a confirmed delete.
     */
    private List<RoutineViewModel> RoutineModel = new ArrayList<RoutineViewModel>();
    private JSONParser jsonParser;
    private ActionBar actionBar;
    private TextView emtpytext;
    /**
     * Separate from mProgressDialog; startDiscovery dismisses this one when the device is found,
     * so it must already be set when discovery runs.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the mDNS browse started by startDiscovery so stop_Service can end it once a response
     * arrives.
     */
    private Subscription subscription;
    private CoapClient clientApplication;
    /**
     * Index of the row the user chose to delete; the delete reply handlers remove RoutineModel at
     * this index rather than searching by name.
     */
    public int postion_change;

    /**
     * Exposes the CoAP client created in onCreate, so it is only non-null after onCreate has run.
     */
    public  CoapClient getClientApplication() {

        return clientApplication;
    }
    private  Database db;
    private FloatingActionButton fab;

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh cancellable dialog is made on each resume, so returning from the add or edit
        // screens triggers a full reload with its own dialog.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("Candela Automation System");
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(true);
        mProgressDialog.setIndeterminate(false);
        db = new Database(this);
        // IP_Addres comes from the intent in onCreate, which always runs before the first
        // onResume, so the lookup has a key.
        MAC_ID=db.Get_MAC_ID(IP_Addres);

   // A positive count of IP-table rows for this MAC picks the direct CoAP path; zero falls back to
   // the MQTT broker.
   if (db.ret_IPTABLE_DATABASE_Count(MAC_ID)>0){
       //CoAP call using IP ADDRESS
       progressDialog = new ProgressDialog(this);
       progressDialog.setMessage("Loading");
       progressDialog.show();
       coap_payload = "ViewRoutines/Get";
       try {
           // The command string is encrypted in place; if encryption throws, the stack trace is
           // printed and the plain text stays in coap_payload.
           coap_payload = AES.encrypt(coap_payload);
            // Resolves the address in two steps: IP_Addres to a MAC in the IP table, then that MAC
            // to the stored address.
            servic_name = db.get_ip_IPTABLE_DATABASE(db.get_MAC_ID_IPTABLE_DATABASE(IP_Addres));
       } catch (Exception e) {
           e.printStackTrace();
       }
       progressDialog.dismiss();
       // The request is sent with the value 2L; the same value is passed when deleting.
       new SendRequestTask_ViewRoutine(this).execute(2L);
   }

else {
       //  Fetch routines over MQTT
       new mqttJSON().execute(MAC_ID);
   }

// Closing here is safe for the MQTT path because only MAC_ID, already read, is handed to the task.
db.close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The CoAP client is built before super.onCreate, so getClientApplication returns it from
        // the very start of the activity's life.
        clientApplication = new CoapClient();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_routines_modules);

        Intent i = getIntent();
        emtpytext=(TextView)findViewById(R.id.empty);

        // getExtras() returns null when the intent carries no extras, so this activity must be
        // started with an "IP" extra or it fails here.
        IP_Addres =i.getExtras().getString("IP");


        StatusList  = (ListView) findViewById(R.id.View_Routines);
        context=getApplicationContext();
        fab = (FloatingActionButton) findViewById(R.id.fab_routine);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LayoutInflater li = LayoutInflater.from(View_Routine_Activity.this);
                View mView = li.inflate(R.layout.add_routine_dialog, null);
                AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(View_Routine_Activity.this);
                alertDialogBuilderUserInput.setView(mView);

                final EditText txt_fav_name = (EditText) mView.findViewById(R.id.txt_Add_Routine_Name);
                alertDialogBuilderUserInput
                        .setCancelable(false)
                        .setPositiveButton("Add",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogBox, int id) {

                                        String txt = txt_fav_name.getText().toString();
                                        // Adding is allowed only while fewer than nine routines
                                        // are listed; at nine or more the routine-limit dialog
                                        // appears instead.
                                        if (RoutineModel.size()<9){
                                        // Length is checked before trimming, so "  ab " (5
                                        // characters) passes and "ab" is sent on; a name must have
                                        // at least four characters to pass.
                                        if (txt.length() > 3) {
                                            // The new routine is not stored here; the next screen
                                            // receives the name and device, and the list reloads
                                            // in onResume when the user returns.
                                            Intent i = new Intent(View_Routine_Activity.this, add_routine_time_freq.class);
                                            i.putExtra("Routine_Name", txt.trim());
                                            i.putExtra("IP", IP_Addres);
                                            startActivity(i);
                                        } else {
                                            error_msg();
                                        }
                                    }
                                        else {error_msg_routine();}
                                    }
                                })

                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogBox, int id) {
                                        // Cancel only closes the dialog, because
                                        // setCancelable(false) stops back or outside taps from
                                        // closing it.
                                        dialogBox.cancel();
                                    }
                                });
                AlertDialog alertDialogAndroid = alertDialogBuilderUserInput.create();
                alertDialogAndroid.show();
        }
        });

        StatusList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent s_intent = new Intent(View_Routine_Activity.this, Routine_Switch_Details.class);
                // Uses the tapped position as an index into RoutineModel, relying on the adapter
                // having been built from that same list.
                s_intent.putExtra("Routine_Name", RoutineModel.get(position).getRoutine_Name());

                s_intent.putExtra("IP", IP_Addres);
                startActivity(s_intent);
            }
        });


        StatusList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {

                final ArrayList item = new ArrayList();
                // The name is captured when the long press happens, so the delete command uses it
                // even if RoutineModel is replaced while the menu is open.
                final String Routine_Name=RoutineModel.get(pos).getRoutine_Name();
                item.add("Edit This Routine");
                item.add("Delete This Routine");

                new MaterialDialog.Builder(View_Routine_Activity.this)
                        .titleColorRes(R.color.colorAccent)
                        .contentColor(Color.BLACK)
                        .dividerColor(1)
                        .title("Please Select ")
                        .items(item)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // which is the index in item: 0 is the edit entry and 1 the delete
                                // entry.
                                if (which==0) {

                                    // Passes the current frequency and time so the edit screen can
                                    // start from the routine's stored values.
                                    Intent intent=new Intent(View_Routine_Activity.this, EditScheduleActivity.class);
                                    intent.putExtra("Routine_Name", RoutineModel.get(pos).getRoutine_Name());
                                    intent.putExtra("IP", IP_Addres);
                                    intent.putExtra("Freq", RoutineModel.get(pos).getFrequency());
                                    intent.putExtra("Time", RoutineModel.get(pos).getTime());

                                    startActivity(intent);

                                }
                                if (which==1) {

                                    // Opens a new Database here because the one from onResume was
                                    // closed at its end.
                                    db = new Database(View_Routine_Activity.this);
                                    MAC_ID=  db.Get_MAC_ID(IP_Addres);

                                    if (db.ret_IPTABLE_DATABASE_Count(MAC_ID)>0){
                                        //CoAP call using IP ADDRESS
                                        coap_payload = "DeleteRoutine/Alarm_Name="+Routine_Name.trim();
                                        // Stored before the request is sent so the "Out" reply
                                        // handled in processResponse removes the right row.
                                        postion_change = pos;
                                        try {
                                            coap_payload = AES.encrypt(coap_payload);
                                            servic_name = db.get_ip_IPTABLE_DATABASE(db.get_MAC_ID_IPTABLE_DATABASE(IP_Addres));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        new SendRequestTask_ViewRoutine(View_Routine_Activity.this).execute(2L);
                                    }

                                    else {
                                        //Delete over MQTT
                                        postion_change=pos;
                                        new Delete_mqttJSON().execute(MAC_ID,Routine_Name);
                                    }

                                    db.close();

                                }

                            }
                        }) .show();
                return true;
            }
        });


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("Routines");
    }


    /**
     * Ends the mDNS browse if one was started; with no subscription it does nothing.
     */
    public void stop_Service(){
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }


    /**
     * Browses the local network for the app's service type, resolves each hit and reads its
     * records, delivering results on the main thread. Only a live service whose name equals
     * IP_Addres is used: its IPv4 address goes into servic_name, the loading dialog is dismissed
     * and a request is sent with the given method value. Lost services are only logged, and errors
     * are logged without retrying.
     */
    public void startDiscovery(final Long method) {
        RxDnssd rxDnssd = new RxDnssdBindable(this);
        subscription = rxDnssd.browse("_candelaautomation._tcp", "local.")
                .compose(rxDnssd.resolve())
                .compose(rxDnssd.queryRecords())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BonjourService>() {
                    @Override
                    public void call(BonjourService bonjourService) {
                        if(!bonjourService.isLost()){

                            if (bonjourService.getServiceName().equals(IP_Addres)){

                                Log.d("TAG", bonjourService.toString());
                                Log.d("TAG-Name", bonjourService.getServiceName());
                                servic_name=bonjourService.getInet4Address().getHostAddress();
                                // TXT records are copied into a map only to log the "platform"
                                // entry.
                                final Map<String, String> metaInfo = new ArrayMap<>();
                                metaInfo.putAll(bonjourService.getTxtRecords());

                                Log.d("TAG-IP", metaInfo.get("platform"));

                                progressDialog.dismiss();
                                new SendRequestTask_ViewRoutine(View_Routine_Activity.this).execute(method);
                            }
                        }
                        else {
                            Log.d("TAG-Connection Lost","Lost");
                        }

                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        Log.e("TAG", "error", throwable);
                    }
                });

    }

    //Block to Extract Data from CoAP JSONRESPONSE

    public void processResponse(final CoapResponse coapResponse,final URI serviceURI,final long duration){

        // Work is posted to the UI thread because it changes the ListView and its adapter.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stops any running mDNS discovery so a late service hit cannot send a second
                // request.
                stop_Service();
                // A block2 number of -1 means the response was not sent in blocks; either way
                // resStr only gets a status prefix.
                long block2Num = coapResponse.getBlock2Number();
                String resStr = "Response received";

                if(block2Num != -1){
                    resStr += " (" + block2Num + " blocks in " + duration + "";
                }
                else{
                    resStr += " (after " + duration + "";
                }

                // Reading Json String
                String Json_payload= new String(coapResponse.getContent().toString(CoapMessage.CHARSET));
                try {
                    Json_payload = AES.decrypt(Json_payload);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("Msg",Json_payload);
                if (Json_payload != null) {

                    try {
                        //Reading Json to Extract the routines
                        JSONObject payload = new JSONObject(Json_payload);
                        // A reply with an "Out" key is treated as delete confirmation and removes
                        // the row stored in postion_change, leaving the other rows as they are.
                        if (payload.has("Out"))
                        {
                            RoutineModel.remove(postion_change);
                        }
                        else {
                            // Any other reply replaces the list completely, so routines removed on
                            // the device vanish here too.
                            RoutineModel = new ArrayList<RoutineViewModel>();
                            Object item = payload.get("Routines");
                            JSONObject Routine;
                            // Only an object under "Routines" is read; any other value leaves the
                            // new list empty, and the empty-state text is shown below.
                            if (item instanceof JSONObject) {

                                Routine = payload.getJSONObject("Routines");
                                for (int i=0;i<Routine.length();i++){
                                    // Entries are keyed by 1-based numbers as strings, so an
                                    // object of length 2 must contain "1" and "2"; a missing key
                                    // throws JSONException and the list stays as built so far,
                                    // without being shown.
                                    JSONObject Current_Status=Routine.getJSONObject(""+Integer.toString(i+1));
                                    RoutineModel.add(new RoutineViewModel
                                            (Current_Status.getString("Name"),
                                                    Current_Status.getString("Time"),Current_Status.getString("Frequency")));
                                }
                            }

                            }
                        // Both branches install a new adapter over RoutineModel; they differ only
                        // in whether the empty-state text is shown.
                        if (RoutineModel.size()>0)
                        {
                            Adapter = new View_Routine_Adpater(View_Routine_Activity.this, RoutineModel);
                            StatusList.setAdapter(Adapter);
                            emtpytext.setVisibility(View.INVISIBLE);
                            Adapter.notifyDataSetChanged();

                        }
                        else {
                            Adapter = new View_Routine_Adpater(View_Routine_Activity.this, RoutineModel);
                            StatusList.setAdapter(Adapter);
                            emtpytext.setVisibility(View.VISIBLE);
                            Adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        // A parse failure is logged and leaves the list on screen unchanged.
                        Log.e("Error", e.getMessage());
                        e.printStackTrace();
                    }

                }


            }
        });

    }


    @Override
    public void onBackPressed() {
        // Dismisses the loading dialog first so it is not left attached to a finishing activity.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves exactly like the back button, including closing the
            // loading dialog.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);

                break;
        }
        return result;
    }

    /**
     * Shown when the new routine name is too short.
     */
    public void error_msg() {
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Oops...")
                .setContentText("Please check the data...!");
        pDialog.show();

    }

    /**
     * Shown from the add dialog when the routine count check fails.
     */
    public void error_msg_routine() {
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Oops...")
                .setContentText("Only 10 Routines are Allowed...!!!");
        pDialog.show();

    }

    /**
     * Shown by both MQTT tasks when Ack ends as "Time_Out", whether from the five-second wait or
     * an MqttException.
     */
    public void error_msg_network() {
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Oops...")
                .setContentText("Some Problem in Your Network. Please retry....!");
        pDialog.show();

    }


    //AsyncTask Code for deleting Routine
    private class Delete_mqttJSON extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            String MAC_ID= params[0];
            String Alarm_Name= params[1];
            // For a MAC "AA" the command goes to "AA/message/DeleteRoutine/" and the reply is
            // expected on "AA/DeleteRoutine/".
            String topic= ""+MAC_ID+"/message/DeleteRoutine/";
            String content= ""+MAC_ID+"/DeleteRoutine/Alarm_Name="+Alarm_Name.trim()+"";
            try {
                content = AES.encrypt(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int qos             = 2;        //Quality of Service
            String broker       = "tcp://mqtt.example";
            // Appending the current time in milliseconds gives each attempt its own client id, so
            // two attempts do not share a broker session.
            String clientId     = "Candela"+Long.toString(System.currentTimeMillis());
            MemoryPersistence persistence = new MemoryPersistence();
            // Reset before connecting so the wait loop below starts in its "no reply yet" state.
            Ack = "";
            try {

                final MqttClient mqttClient=new MqttClient(broker, clientId,persistence);
                MqttConnectOptions connOpts = new MqttConnectOptions();
                // A clean session means the broker keeps no subscriptions or queued messages for
                // this client between attempts.
                connOpts.setCleanSession(true);
                connOpts.setUserName("users");
                char[] password = { };
                connOpts.setPassword(password);
                mqttClient.connect(connOpts);
                MqttMessage message = new MqttMessage(content.getBytes());
                message.setQos(qos);
                System.out.println("Publish message: "+message);
                // Subscribing before publishing means a reply sent right after the command is not
                // missed.
                mqttClient.subscribe(""+MAC_ID+"/DeleteRoutine/",qos);
                mqttClient.publish(topic, message);

                long enteringtime = System.currentTimeMillis();
                // Wait for the reply until the 5 second timeout
                while(Ack.equals("")) {

                    if (System.currentTimeMillis() - enteringtime > 5000) {
                        if (mqttClient.isConnected()){mqttClient.disconnect();}
                        Ack = "Time_Out";
                        continue;
                    }
                    // The callback object is set again on each pass of the loop; whichever one is
                    // set when the reply arrives handles it.
                    mqttClient.setCallback(new MqttCallback() {

                        @Override
                        public void connectionLost(Throwable cause) {

                        }

                        @Override
                        public void messageArrived(String topic, MqttMessage msg) throws Exception {

                            System.out.println("Recived:" + topic);
                            System.out.println("Recived:" + new String(msg.getPayload()));
                            String Json_payload = new String(msg.getPayload());
                            Json_payload = AES.decrypt(Json_payload);

                            Log.d("Json String", Json_payload);

                                // Any message on the subscribed topic counts as success; its
                                // decrypted content is only logged.
                                Ack = "Received";
                                mqttClient.disconnect();

                        }

                        @Override
                        public void deliveryComplete(IMqttDeliveryToken token) {
                            System.out.println("Delivary complete");
                        }
                    });
                }
            }
            catch(MqttException me) {
                // Connection, subscribe or publish failures are reported the same way as a
                // timeout, so the user sees the network error dialog.
                Ack = "Time_Out";
                System.out.println("reason "+me.getReasonCode());
                System.out.println("msg "+me.getMessage());
                System.out.println(""+me.getLocalizedMessage());
                System.out.println("cause "+me.getCause());
                System.out.println("excep "+me);
                me.printStackTrace();
            }




            return null;
        }



        @Override

        protected void onPostExecute(Void Void) {
            // Runs on the UI thread after the background wait, so the list can be changed here.
            mProgressDialog.dismiss();
            // On timeout the row stays in the list, since the device never confirmed the delete.
            if (Ack.equals("Time_Out")) {
                error_msg_network();
            }
            else {

            // Removes by the index saved at long-press time; the list is then rebound with a new
            // adapter as in processResponse.
            RoutineModel.remove(postion_change);
            if (RoutineModel.size() > 0) {
                Adapter = new View_Routine_Adpater(View_Routine_Activity.this, RoutineModel);
                StatusList.setAdapter(Adapter);
                emtpytext.setVisibility(View.INVISIBLE);
                Adapter.notifyDataSetChanged();

            } else {
                Adapter = new View_Routine_Adpater(View_Routine_Activity.this, RoutineModel);
                StatusList.setAdapter(Adapter);
                emtpytext.setVisibility(View.VISIBLE);
                Adapter.notifyDataSetChanged();
            }

                Context context = View_Routine_Activity.this;
                CharSequence text = "Routine Deleted Sucessfully";
                int duration = Toast.LENGTH_SHORT;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();

            }
        }
    }





    //AsyncTask Code fetching the routines over MQTT
    private class mqttJSON extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            String MAC_ID= params[0];
            String topic= ""+MAC_ID+"/message/ViewRoutines/";
            // The request body repeats the MAC before the command and is encrypted before
            // publishing.
            String content= ""+MAC_ID+"/ViewRoutines/getRoutines";
            try {
                content = AES.encrypt(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int qos             = 2;        //Quality of Service
            String broker       = "tcp://mqtt.example";
            String clientId     = "Candela"+Long.toString(System.currentTimeMillis());
            MemoryPersistence persistence = new MemoryPersistence();
            // Cleared here so an Ack left over from an earlier task does not end this task's wait
            // at once.
            Ack = "";
            try {

                final MqttClient mqttClient=new MqttClient(broker, clientId,persistence);
                MqttConnectOptions connOpts = new MqttConnectOptions();
                connOpts.setCleanSession(true);
                connOpts.setUserName("users");
                char[] password = { };
                connOpts.setPassword(password);
                mqttClient.connect(connOpts);
                MqttMessage message = new MqttMessage(content.getBytes());
                message.setQos(qos);
                System.out.println("Publish message: "+message);
                mqttClient.subscribe(""+MAC_ID+"/ViewRoutines/",qos);
                mqttClient.publish(topic, message);

                long enteringtime = System.currentTimeMillis();
                // Wait for the reply until the 5 second timeout
                while(Ack.equals("")) {

                    // After more than 5000 ms without a reply, the task gives up and makes sure
                    // RoutineModel exists so onPostExecute can read its size.
                    if (System.currentTimeMillis() - enteringtime > 5000) {
                        Ack = "Time_Out";
                        mqttClient.disconnect();
                        if (RoutineModel == null){
                            RoutineModel = new ArrayList<RoutineViewModel>();
                        }
                        continue;
                    }
                    mqttClient.setCallback(new MqttCallback() {

                        @Override
                        public void connectionLost(Throwable cause) {

                        }

                        @Override
                        public void messageArrived(String topic, MqttMessage msg) throws Exception {

                            System.out.println("Recived:" + topic);
                            System.out.println("Recived:" + new String(msg.getPayload()));
                            String Json_payload = new String(msg.getPayload());
                            // The payload is decrypted and parsed before the try block, so a
                            // failure here is thrown out of the callback and Ack stays empty until
                            // the timeout.
                            Json_payload = AES.decrypt(Json_payload);
                            JSONObject payload = new JSONObject(Json_payload);
                            // Replaced as soon as a reply parses, so a reply with no usable
                            // routines yields an empty list rather than the previous one.
                            RoutineModel = new ArrayList<RoutineViewModel>();
                            if (payload != null) {

                                try {
                                    Object item = payload.get("Routines");
                                    JSONObject Routine;
                                    if (item instanceof JSONObject) {

                                        Routine = payload.getJSONObject("Routines");
                                        for (int i=0;i<Routine.length();i++){
                                            // Same 1-based string keys as processResponse: entry i
                                            // is read from key i+1.
                                            JSONObject Current_Status=Routine.getJSONObject(""+Integer.toString(i+1));
                                            RoutineModel.add(new RoutineViewModel
                                                    (Current_Status.getString("Name"),
                                                            Current_Status.getString("Time"),Current_Status.getString("Frequency")));
                                        }
                                    }
                                    // Setting Ack ends the wait loop in doInBackground, and
                                    // disconnecting releases the broker connection from the
                                    // callback thread.
                                    Ack = "Received";
                                    mqttClient.disconnect();
                                } catch (JSONException e) {
                                    Log.e("Error", e.getMessage());
                                    e.printStackTrace();
                                    // A malformed routine list still counts as a reply, so the
                                    // wait ends and whatever rows were parsed before the error are
                                    // shown.
                                    Ack="Received";
                                    mqttClient.disconnect();
                                }


                            }


                        }

                        @Override
                        public void deliveryComplete(IMqttDeliveryToken token) {
                            System.out.println("Delivary complete");
                        }
                    });
                }
            }
            catch(MqttException me) {
                Ack = "Time_Out";
                System.out.println("reason "+me.getReasonCode());
                System.out.println("msg "+me.getMessage());
                System.out.println(""+me.getLocalizedMessage());
                System.out.println("cause "+me.getCause());
                System.out.println("excep "+me);
                me.printStackTrace();
            }




            return null;
        }



        @Override

        protected void onPostExecute(Void Void) {
            mProgressDialog.dismiss();
            // The error dialog does not stop the refresh below; after a timeout the list still
            // reflects whatever RoutineModel holds.
            if (Ack.equals("Time_Out")) {
                error_msg_network();
            }

            // A non-empty list gets a new adapter; an empty one only shows the empty-state text
            // and keeps the current adapter.
            if (RoutineModel.size() > 0) {

                Adapter = new View_Routine_Adpater(View_Routine_Activity.this, RoutineModel);
                StatusList.setAdapter(Adapter);
                emtpytext.setVisibility(View.INVISIBLE);
            }
            else {
                emtpytext.setVisibility(View.VISIBLE);
            }

        }
    }


}
