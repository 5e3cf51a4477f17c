/*
 * Control panel for one device, reached with its IP, MAC ID and room name. Each tapped panel row
 * is routed through actionClick: some rows open other screens, and others show a choice dialog
 * whose selection encrypts a command string, looks up the target in Database and starts a
 * SendRequestTask_Device_Settings. Before starting a request the handler sets switch_method, and
 * processResponse later reads it on the UI thread to decide how to parse the reply and which
 * dialog to show. The CoapClient lives from onCreate to onDestroy and is exposed through
 * getClientApplication.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.AES;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.Database;
import com.tormerel.cheriandannyjoseph.candelaautomation.Coap.SendRequestTask_Device_Settings;

import de.uzl.itm.ncoap.application.client.CoapClient;
import de.uzl.itm.ncoap.message.CoapMessage;
import de.uzl.itm.ncoap.message.CoapResponse;

import java.net.URI;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

public class Device_Setting_Main_Activity extends AppCompatActivity {

    private ActionBar actionBar;
    /**
     * State shared by actionClick, its dialog callbacks and processResponse. IP and RoomName come
     * from the launch intent. MACID starts from the intent, but each request path reloads it from
     * the database by IP. coap_payload, servic_name and switch_method are overwritten by every
     * request, so only the latest request's values are kept.
     */
    public String IP,MACID,RoomName,coap_payload,servic_name,Network,switch_method;
    ProgressDialog mProgressDialog;

    public Hashtable Service;
    private Database db;
    private CoapClient clientApplication;

    private Subscription subscription;

    /**
     * Hands out the client created in onCreate; before onCreate it is null, and after onDestroy it
     * has been shut down.
     */
    public CoapClient getClientApplication(){
        return this.clientApplication;
    }

    @Override
    protected void onStart(){
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the client created in onCreate, so its lifetime matches this activity's.
        clientApplication.shutdown();
    }

    @Override
    protected void onRestart(){
        super.onRestart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate. getExtras() is dereferenced directly, so the
        // launching intent must carry a bundle with IP, MACID and RoomName, as
        // Device_List_Settings_View's click handler supplies.
        Intent i = this.getIntent();
        IP = i.getExtras().getString("IP");
        MACID=i.getExtras().getString("MACID");
        RoomName=i.getExtras().getString("RoomName");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("Device Control Panel");

        //Coap
        this.clientApplication= new CoapClient();

        // The progress dialog is set up so it can be dismissed with back or with a touch outside
        // it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("Candela Automation System");
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(true);
        mProgressDialog.setIndeterminate(false);
    }

    /**
     * Click handler for the panel rows, matched on the view ID. The ID checks are separate ifs,
     * and each ID matches at most one branch.
     */
    public void actionClick(View v) {
        // Opens the notification list for the same device, passing on the three values this screen
        // was started with.
        if (v.getId() == R.id.lyt_notifcation) {
            Intent i = new Intent(Device_Setting_Main_Activity.this, Notifcation_List_Activity.class);
            i.putExtra("IP",IP);
            i.putExtra("MACID",MACID);
            i.putExtra("RoomName",RoomName);
            startActivity(i);
        }


        // Shows the online dialog directly; this branch sends no request.
        if (v.getId() == R.id.lyt_check_status){

            new MaterialDialog.Builder(Device_Setting_Main_Activity.this)
                    .title("Online")
                    .content("Module is Online")
                    .positiveText("Ok")
                    .show();
        }

        // Timer menu: item 0 asks the device for its time, and item 1 asks for confirmation and
        // then sends the phone's time.
        if (v.getId() == R.id.lyt_time){
            new MaterialDialog.Builder(Device_Setting_Main_Activity.this)
                    .items(R.array.timer_items)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            if(which == 0){

                                // switch_method is set before the request so that processResponse
                                // takes the Get_time branch, the only branch that decrypts the
                                // reply.
                                switch_method="Get_time";
                                db = new Database(Device_Setting_Main_Activity.this);
                                MACID=db.Get_MAC_ID(IP);
                                // A request goes out only when the IPTABLE count for this MAC is
                                // above zero; otherwise the user sees the same-network error and
                                // nothing is sent.
                                if(db.ret_IPTABLE_DATABASE_Count(MACID) > 0) {
                                    coap_payload="time/Get";
                                    try {
                                        // Encryption and the service lookup share one try, so if
                                        // either throws, the stack trace is printed and no task
                                        // starts; switch_method has already been changed either
                                        // way.
                                        coap_payload = AES.encrypt(coap_payload);
                                        servic_name = db.get_ip_IPTABLE_DATABASE(MACID);
                                        // The task is given 2L, the same value every other request
                                        // path here passes.
                                        new SendRequestTask_Device_Settings(Device_Setting_Main_Activity.this).execute(2L);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }else{
                                    new SweetAlertDialog(Device_Setting_Main_Activity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("Oops...")
                                            .setContentText("You need to be in the same internal Network in order to change this configurations...!")
                                            .show();
                                }
                                // The database is closed on both the send and the error outcome; a
                                // new Database is opened on every selection.
                                db.close();

                            }
                            if (which == 1){

                                MaterialDialog sycn = new MaterialDialog.Builder(Device_Setting_Main_Activity.this)
                                        .content("Do you want to sync the Device time with Mobile Time...?")
                                        .positiveText("Yes")
                                        .negativeText("No")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                // The confirmed path repeats the MAC reload and
                                                // IPTABLE check when Yes is pressed, so the check
                                                // reflects the database at that moment rather than
                                                // when the menu opened.
                                                db = new Database(Device_Setting_Main_Activity.this);
                                                MACID=db.Get_MAC_ID(IP);
                                                if(db.ret_IPTABLE_DATABASE_Count(MACID) > 0) {
                                                    long method;
                                                    switch_method="Set_time";

                                                    method=2L;
                                                    // The value is seconds since the epoch plus 19800.
                                                    // For example, a currentTimeMillis of
                                                    // 1,000,000,000,123 gives 1,000,000,000 after the
                                                    // division, so the payload becomes
                                                    // set_time/Time=1000019800 before encryption.
                                                    coap_payload = "set_time/Time="+Long.toString(System.currentTimeMillis()/1000+19800);
                                                    try {
                                                        coap_payload = AES.encrypt(coap_payload);
                                                        servic_name = db.get_ip_IPTABLE_DATABASE(MACID);
                                                        new SendRequestTask_Device_Settings(Device_Setting_Main_Activity.this).execute(method);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }else{
                                                    new SweetAlertDialog(Device_Setting_Main_Activity.this, SweetAlertDialog.ERROR_TYPE)
                                                            .setTitleText("Oops...")
                                                            .setContentText("You need to be in the same internal Network in order to change this configurations...!")
                                                            .show();
                                                }
                                                db.close();
                                            }
                                        })
                                        .build();
                                // The confirmation dialog is built first and shown here; choosing
                                // No sends no request and leaves switch_method unchanged.
                                sycn.show();

                            }
                        }
                    })
                    .show();
        }

        // Sharing menu: item 0 sends Allowuser/Set as Share_Wifi, and item 1 sends
        // disallowuser/Set as Dont_Share_Wifi. Each goes through the same IPTABLE check,
        // encryption and task start as the timer commands.
        if (v.getId() == R.id.lyt_allow_others){
            new MaterialDialog.Builder(Device_Setting_Main_Activity.this)
                    .items(R.array.allowusers)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            if(which == 0){
                                db = new Database(Device_Setting_Main_Activity.this);
                                MACID=db.Get_MAC_ID(IP);
                                if(db.ret_IPTABLE_DATABASE_Count(MACID) > 0) {
                                    long method;
                                    switch_method="Share_Wifi";

                                    method=2L;
                                    coap_payload = "Allowuser/Set";
                                    try {
                                        coap_payload = AES.encrypt(coap_payload);
                                        servic_name = db.get_ip_IPTABLE_DATABASE(MACID);
                                        new SendRequestTask_Device_Settings(Device_Setting_Main_Activity.this).execute(method);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }else{
                                    new SweetAlertDialog(Device_Setting_Main_Activity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("Oops...")
                                            .setContentText("You need to be in the same internal Network in order to change this configurations...!")
                                            .show();
                                }
                                db.close();

                            }
                            if (which == 1){

                                db = new Database(Device_Setting_Main_Activity.this);
                                MACID=db.Get_MAC_ID(IP);
                                if(db.ret_IPTABLE_DATABASE_Count(MACID) > 0) {
                                    long method;
                                    switch_method="Dont_Share_Wifi";
                                    method=2L;
                                    coap_payload = "disallowuser/Set";
                                    try {
                                        coap_payload = AES.encrypt(coap_payload);
                                        servic_name = db.get_ip_IPTABLE_DATABASE(MACID);
                                        new SendRequestTask_Device_Settings(Device_Setting_Main_Activity.this).execute(method);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }else{
                                    new SweetAlertDialog(Device_Setting_Main_Activity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("Oops...")
                                            .setContentText("You need to be in the same internal Network in order to change this configurations...!")
                                            .show();
                                }
                                db.close();
                            }
                        }
                    })
                    .show();
        }


        // The OTA screen opens only when the IPTABLE count for the freshly loaded MAC is above
        // zero; otherwise the tap does nothing visible.
        if (v.getId() == R.id.lyt_Update){
            db = new Database(this);
            MACID=db.Get_MAC_ID(IP);
            Intent i = new Intent(Device_Setting_Main_Activity.this, OTA_Update_Activity.class);
            i.putExtra("IP",IP);
            i.putExtra("MACID",MACID);
            i.putExtra("RoomName",RoomName);
            if(db.ret_IPTABLE_DATABASE_Count(MACID) > 0) {
                startActivity(i) ;
            }
            db.close();
        }
    }


    /**
     * All parsing and dialogs run inside runOnUiThread, since dialogs must be shown on the UI
     * thread; serviceURI and duration are not used. The branch is chosen by switch_method as it
     * stands when the Runnable runs, so a newer request started in the meantime changes which
     * branch handles this reply.
     */
    public void processResponse(final CoapResponse coapResponse, final URI serviceURI, final long duration){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Online branch shows the same dialog as the status row, but only after the
                // reply parses as JSON with a Configuration key.
                if (switch_method.equals("Online")) {
                    try {
                        String Json_payload = new String(coapResponse.getContent().toString(CoapMessage.CHARSET));
                        JSONObject jsonObject = new JSONObject(Json_payload);
                        if (jsonObject != null) {
                            // The value is discarded. getString throws JSONException when
                            // Configuration is missing, which skips the dialog and logs the error
                            // instead.
                            jsonObject.getString("Configuration");
                            new MaterialDialog.Builder(Device_Setting_Main_Activity.this)
                                    .title("Online")
                                    .content("Module is Online")
                                    .positiveText("Ok")
                                    .show();
                        }
                    } catch (JSONException e) {
                        Log.e("Error", e.getMessage());
                        e.printStackTrace();
                    }
                }

                if (switch_method.equals("Get_time")) {
                    try {
                        // Only this branch decrypts: the content is decoded with
                        // CoapMessage.CHARSET and then passed to AES.decrypt. A decrypt failure
                        // returns from run without showing a dialog.
                        String Json_payload = new String(coapResponse.getContent().toString(CoapMessage.CHARSET));
                        try {
                            Json_payload = AES.decrypt(Json_payload);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(Json_payload);
                        if (jsonObject != null) {
                            // Day_Time is shown unchanged as the dialog text; a missing key lands
                            // in the JSONException handler.
                            String Date_Time = jsonObject.getString("Day_Time");

                            new MaterialDialog.Builder(Device_Setting_Main_Activity.this)
                                    .title("Date & Time")
                                    .content(Date_Time)
                                    .positiveText("Ok")
                                    .show();
                        }
                    } catch (JSONException e) {
                        Log.e("Error", e.getMessage());
                        e.printStackTrace();
                    }
                }

                // Set_time, Share_Wifi and Dont_Share_Wifi parse the reply as plain JSON and
                // differ only in the confirmation text; each needs the Configuration key for its
                // dialog to appear.
                if (switch_method.equals("Set_time")) {
                    try {
                        String Json_payload = new String(coapResponse.getContent().toString(CoapMessage.CHARSET));
                        JSONObject jsonObject = new JSONObject(Json_payload);
                        if (jsonObject != null) {
                            jsonObject.getString("Configuration");
                            new MaterialDialog.Builder(Device_Setting_Main_Activity.this)
                                    .content("The Time and Date Syn is Sucessfully")
                                    .positiveText("Ok")
                                    .show();
                        }
                    } catch (JSONException e) {
                        Log.e("Error", e.getMessage());
                        e.printStackTrace();
                    }
                }
                if (switch_method.equals("Share_Wifi")) {
                    try {

                        String Json_payload = new String(coapResponse.getContent().toString(CoapMessage.CHARSET));
                        JSONObject jsonObject = new JSONObject(Json_payload);
                        if (jsonObject != null) {
                            jsonObject.getString("Configuration");
                            new MaterialDialog.Builder(Device_Setting_Main_Activity.this)
                                    .content("Device Sharing is Turned ON")
                                    .positiveText("Ok")
                                    .show();
                        }
                    } catch (JSONException e) {
                        Log.e("Error", e.getMessage());
                        e.printStackTrace();
                    }
                }
                if (switch_method.equals("Dont_Share_Wifi")) {
                    try {
                        String Json_payload = new String(coapResponse.getContent().toString(CoapMessage.CHARSET));
                        JSONObject jsonObject = new JSONObject(Json_payload);
                        if (jsonObject != null) {
                            jsonObject.getString("Configuration");
                            new MaterialDialog.Builder(Device_Setting_Main_Activity.this)
                                    .content("Device Sharing is Turned OFF!")
                                    .positiveText("Ok")
                                    .show();
                        }
                    } catch (JSONException e) {
                        Log.e("Error", e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        });
    }

   @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        boolean ret = true;
        switch (item.getItemId()){
            // The toolbar's up arrow acts as the back key; other items go to the superclass.
            case android.R.id.home:
                this.onBackPressed();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }
}
