/*
 * Lists a module's switches with an on/off toggle on each, and sends every toggle to the module
 * either directly or through an MQTT broker. getView builds one row per Module_Switch_Model and
 * attaches a listener that finds the module's MAC from the row's IP in the Database. If that MAC
 * has IP table entries, the listener stores an AES-encrypted update in the activity's coap_payload
 * and servic_name fields and runs a SendRequestTask on the activity. Otherwise the nested mqttJSON
 * task publishes the encrypted command and waits up to five seconds for a status reply; on success
 * it replaces the list with the reported states and redraws. The task shares the Ack,
 * mProgressDialog, db and get_ic fields with the adapter, and a timeout or broker error shows a
 * network error dialog.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.tormerel.cheriandannyjoseph.candelaautomation.Class.AES;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.Call_Icons;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.Database;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.InternalNetworks;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.mDNS;
import com.tormerel.cheriandannyjoseph.candelaautomation.Coap.SendRequestTask;
import com.tormerel.cheriandannyjoseph.candelaautomation.Model.Module_Switch_Model;
import com.tormerel.cheriandannyjoseph.candelaautomation.Module_Switch_Details_activity;
import com.tormerel.cheriandannyjoseph.candelaautomation.R;

import de.uzl.itm.ncoap.application.client.CoapClient;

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

public class Module_Switch_Adapter extends BaseAdapter {
    private Context mContext;
    private List<Module_Switch_Model> StatusList;
    /**
     * Created once per adapter and exposed through getClientApplication.
     */
    private CoapClient clientApplication;
    /**
     * Receives coap_payload and servic_name before each SendRequestTask runs, because that task is
     * handed this activity.
     */
    private Module_Switch_Details_activity activity;
    Database db;
    Hashtable<String, String> Services;
    public mDNS mDNS_Service;
    public String IP;
    public String Network;
    public String servic_name;
    public Call_Icons get_ic;
    /**
     * Holds null at first, then "No" while waiting, "Ok" once a reply is parsed, or "Time_Out". It
     * is volatile because the MQTT callback thread writes it while the background thread polls it.
     */
    volatile String Ack = null;
    /**
     * Shared by every mqttJSON task; each onPreExecute replaces it, and each onPostExecute
     * dismisses whatever it holds at that moment.
     */
    private ProgressDialog mProgressDialog;
    public InternalNetworks internalNetworks;
    String listData;

    public void setData(String data) {
        this.listData = data;
    }

    //This Class is used to set the value in the List.

    public Module_Switch_Adapter(Context mContext, List<Module_Switch_Model> status, Module_Switch_Details_activity activity1) {
        this.mContext = mContext;
        this.StatusList = status;
        clientApplication = new CoapClient();
        activity = activity1;
        // Refers to the activity's own table, so both objects see the same entries.
        Services = activity1.Services;
        internalNetworks = new InternalNetworks(mContext.getApplicationContext());
    }

    public CoapClient getClientApplication() {
        return this.clientApplication;
    }

    public Context getmContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return StatusList.size();
    }

    @Override
    public Object getItem(int position) {
        return StatusList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        View v = View.inflate(mContext, R.layout.module_switch_details, null);
        TextView SwitchName = (TextView) v.findViewById(R.id.txtSwitchName);

        ImageView switchicon = (ImageView) v.findViewById(R.id.imageicon);
        get_ic = new Call_Icons(getmContext());
        // The literal text "Null" selects the fixed icon index 41. Any other value is parsed as an
        // integer index, and parseInt throws NumberFormatException if the text is not a number.
        if (StatusList.get(position).getImageIcon().equals("Null")) {
            switchicon.setImageDrawable(get_ic.get_icons(41));
        } else {
            switchicon.setImageDrawable(get_ic.get_icons(Integer.parseInt(StatusList.get(position).getImageIcon())));
        }
        Switch onOffSwitch = (Switch) v.findViewById(R.id.switchstatus);
        Boolean BB = StatusList.get(position).getSwitch_Status();
        // The checked state is set before the listener is attached below, so filling the row does
        // not send a command.
        onOffSwitch.setChecked(BB);
        SwitchName.setText(StatusList.get(position).getSwitch_Name());
        // The row's tag carries the switch id.
        v.setTag(StatusList.get(position).getSwitch_ID());

        onOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked)
            {

                // The row's IP is the key used to look up the module's MAC address.
                String ipAdress = StatusList.get(position).getIP_Address();
                Log.d("ip", ipAdress);
                db = new Database(mContext);
                String MAC_ID = db.Get_MAC_ID_From_IP_Address(ipAdress);
                db.close();
                // Set to "External" on every toggle, whichever route is taken.
                Network= "External";
                // On maps to Status=1 and off to Status=0; apart from that, the two branches are
                // identical.
                if(isChecked)
                {
                    mqttJSON mqtt = new mqttJSON(parent.getContext());
                    // A positive IP table count for this MAC selects the direct route; otherwise
                    // the command goes through MQTT.
                    if (db.ret_IPTABLE_DATABASE_Count(MAC_ID) > 0) {
                        try {
                            // For switch 3 turning on, the plain text "Update/Switch=3&Status=1"
                            // is encrypted and stored on the activity. Both fields must be set
                            // before execute, because the task gets them only through the
                            // activity.
                            activity.coap_payload = AES.encrypt("Update/Switch=" + Integer.toString(StatusList.get(position).Switch_ID) + "&Status=1");
                            activity.servic_name = db.get_ip_IPTABLE_DATABASE(MAC_ID);
                            new SendRequestTask(activity).execute(2L);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        // The argument order (MAC, switch id, status, IP) must match params[0] to
                        // params[3] in doInBackground.
                        mqtt.execute(MAC_ID, Integer.toString(StatusList.get(position).Switch_ID), "1", ipAdress);
                    }
                    db.close();
                }

                else
                {
                    mqttJSON mqtt = new mqttJSON(parent.getContext());
                    if (db.ret_IPTABLE_DATABASE_Count(MAC_ID) > 0) {
                        try {
                            activity.coap_payload = AES.encrypt("Update/Switch=" + Integer.toString(StatusList.get(position).Switch_ID) + "&Status=0");
                            activity.servic_name = db.get_ip_IPTABLE_DATABASE(MAC_ID);
                            new SendRequestTask(activity).execute(2L);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else{
                        mqtt.execute(MAC_ID, Integer.toString(StatusList.get(position).Switch_ID), "0", ipAdress);
                    }
                    db.close();
                }

            }
        });
        return v;
    }
    /**
     * Shows a progress dialog on the UI thread, publishes and waits for the reply in the
     * background, then updates the list or shows an error back on the UI thread.
     */
    private class mqttJSON extends AsyncTask<String, Void, Void> {
        private Context mContext;
        // The states a reply brought, built off the UI thread and shown by onPostExecute
        private List<Module_Switch_Model> Received;

        public mqttJSON(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setTitle("Home Control System");
            mProgressDialog.setMessage("Switching...");
            mProgressDialog.setIndeterminate(false);
            // The user can dismiss the dialog, but that does not stop the background wait.
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(true);
            mProgressDialog.show();

        }

        @Override
        protected Void doInBackground(String... params) {
            final String MAC_ID = params[0];
            final String Switch = params[1];
            String Status = params[2];
            String IP = params[3];
            String Topic = "";
            String content = "";
            // With MAC_ID M, switch 3 and status 1, the topic becomes "M/message/switchupdate/"
            // and the content "M/Update/Switch=3&Status=1". Unlike the direct route, this content
            // is prefixed with the MAC.
            Topic = Topic + MAC_ID + "/message/switchupdate/";
            content = content + MAC_ID + "/Update/Switch=" + Switch + "&Status=" + Status + "";
            try {
                // If encryption fails, the unencrypted content is published.
                content = AES.encrypt(content);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // QoS 2, exactly-once delivery, is used for both the subscribe and the publish.
            int qos = 2;
            String broker = "tcp://www.home-switch.example";
            // The client id is built from the current time in milliseconds, so successive
            // connections get different ids.
            String clientId = "HomeControl" + Long.toString(System.currentTimeMillis());
            MemoryPersistence persistence = new MemoryPersistence();
            MqttClient mqttClient;
            MqttConnectOptions connOpts;
            MqttMessage message;
            // Reset before connecting, because the loop below waits for this shared field to
            // change from "No".
            Ack = "No";
            /////mqtt service/////
            try {
                mqttClient = new MqttClient(broker, clientId, persistence);
                connOpts = new MqttConnectOptions();
                // A clean session keeps no earlier subscriptions or queued messages from a
                // previous connection.
                connOpts.setCleanSession(true);
                connOpts.setUserName("users");
                connOpts.setPassword("<MQTT_PASSWORD>".toCharArray());
                mqttClient.connect(connOpts);
                message = new MqttMessage(content.getBytes());
                message.setQos(qos);
                System.out.println("Publish message: " + message);

                // Subscribing before publishing means a reply sent right after the command cannot
                // arrive before anyone is listening.
                mqttClient.subscribe("" + MAC_ID + "/sendupdatestatus/", qos);
                mqttClient.publish(Topic, message);
                // The five-second limit is counted from just after the publish.
                long enteringtime = System.currentTimeMillis();
                // wait up to 5 seconds for the module's status reply
                while (Ack.equals("No")) {
                    // After 5000 ms Ack becomes "Time_Out"; continue then rechecks the loop
                    // condition, which ends the loop, and onPostExecute shows the error.
                    if ((System.currentTimeMillis() - enteringtime) > (5000)) {
                        Ack = "Time_Out";
                        mqttClient.disconnect();
                        continue;
                    }
                    // messageArrived runs on the MQTT client's own thread, which is why the fields
                    // it writes are shared with the background loop through the volatile Ack.
                    mqttClient.setCallback(new MqttCallback() {

                        @Override
                        public void connectionLost(Throwable arg0) {

                        }

                        @Override
                        public void deliveryComplete(IMqttDeliveryToken arg0) {
                            System.out.println("Delivary complete");
                        }

                        @Override
                        public void messageArrived(String topic, MqttMessage msg) throws Exception {
                            System.out.println("Recived:" + topic);
                            System.out.println("Recived:" + new String(msg.getPayload()));
                            String Json_payload = new String(msg.getPayload());
                            // The decrypted reply must be a JSON object whose "Switch" object
                            // holds S1, S2 and so on, for example
                            // {"Switch":{"S1":{"Status":"ON"},"S2":{"Status":"OFF"}}}, which
                            // yields switch 1 on and switch 2 off.
                            Json_payload = AES.decrypt(Json_payload);
                            JSONObject RoomStatus = new JSONObject(Json_payload).getJSONObject("Switch");
                            final List<Module_Switch_Model> received = new ArrayList<Module_Switch_Model>();
                            try {
                                // Keys are read as S1 to Sn, where n is the key count. A gap such
                                // as S1 and S3 makes getJSONObject throw; the exception is caught
                                // below, Ack stays "No", and the wait ends by timeout.
                                for (int i = 0; i < (RoomStatus.length()); i++) {
                                    // Only the exact text "ON" counts as on; any other value is
                                    // treated as off.
                                    if (RoomStatus.getJSONObject("S" + Integer.toString(i + 1)).getString("Status").
                                            equals("ON")) {
                                        db = new Database(mContext);
                                        // The name and icon are looked up by MAC and the column
                                        // name "SwitchN", for example "Switch2" when i is 1.
                                        String SwitchName = db.Get_Switch_Name(MAC_ID, "Switch" + Integer.toString(i + 1));
                                        get_ic = new Call_Icons(mContext);
                                        String SwitchIcon = db.Get_Switch_Icon(MAC_ID, "Switch" + Integer.toString(i + 1));
                                        // The IP passed in is kept on each new model, so later
                                        // toggles of these rows route to the same module.
                                        received.add(new Module_Switch_Model(true, SwitchName, i + 1, SwitchIcon, IP));
                                    } else {
                                        db = new Database(mContext);
                                        String SwitchName = db.Get_Switch_Name(MAC_ID, "Switch" + Integer.toString(i + 1));
                                        get_ic = new Call_Icons(mContext);
                                        String SwitchIcon = db.Get_Switch_Icon(MAC_ID, "Switch" + Integer.toString(i + 1));
                                        received.add(new Module_Switch_Model(false, SwitchName, i + 1, SwitchIcon, IP));
                                    }
                                }
                                // Received is written before Ack is set to "Ok". Because Ack is
                                // volatile, the list is visible by the time the loop sees "Ok" and
                                // onPostExecute reads it.
                                Received = received;
                                Ack = "Ok";
                                mqttClient.disconnect();
                            } catch (JSONException e) {
                                // A malformed reply leaves Ack at "No", so waiting continues until
                                // the timeout.
                                Log.e("Error", e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (MqttException me) {
                // Any failure to connect, subscribe or publish is reported to the user in the same
                // way as a timeout.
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
            mProgressDialog.dismiss();
            // Apart from "Time_Out", the only value the loop can exit with is "Ok".
            if (Ack.equals("Time_Out")) {
                error_msg_network();
            } else {
                // The list is replaced by the module's full report, not only the toggled switch.
                // If no reply was parsed, the current list is kept and only redrawn.
                if (Received != null)
                    StatusList = Received;
                notifyDataSetChanged();
            }
        }

    }

    public void error_msg_network()
    {
        // Uses the adapter's context; called from onPostExecute on the UI thread.
        new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Oops...")
                .setContentText("Some Problem in Your Network. Please retry....!")
                .show();

    }

}
