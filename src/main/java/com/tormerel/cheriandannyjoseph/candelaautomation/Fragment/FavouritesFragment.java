/*
 * Lists the saved favourites from Database and runs one when it is tapped. On a tap, the fragment
 * collects, for every known MAC ID that has a stored sequence for that favourite, the module's IP
 * address and sequence. A background DownloadJSON task then sends each sequence either as an
 * AES-encrypted CoAP request through SendRequestTask_Fav or as an encrypted MQTT publish. A long
 * press offers edit or delete, and both paths refresh the list through update_dataset. onResume
 * rebuilds the list and starts InternalNetworks discovery, which onPause and onDestroy stop.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tormerel.cheriandannyjoseph.candelaautomation.Adapter.Favourites_List_Adapater;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.AES;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.Database;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.InternalNetworks;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.JSONParser;
import com.tormerel.cheriandannyjoseph.candelaautomation.Coap.SendRequestTask_Fav;
import com.tormerel.cheriandannyjoseph.candelaautomation.Model.FavouritesModel;
import com.tormerel.cheriandannyjoseph.candelaautomation.Model.HomeModel;
import com.tormerel.cheriandannyjoseph.candelaautomation.Model.MainModuleModel;
import com.tormerel.cheriandannyjoseph.candelaautomation.OLD.Fav_List_Module_Activity;
import com.tormerel.cheriandannyjoseph.candelaautomation.R;

import de.uzl.itm.ncoap.application.client.CoapClient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import rx.Subscription;

public class FavouritesFragment extends Fragment {


    Context context;
    ProgressDialog mProgressDialog;
    private TextView emtpytext;
    List ip;
    /**
     * Written by DownloadJSON.doInBackground just before each SendRequestTask_Fav is started with
     * this fragment, and holds the encrypted "Fav/Status=<sequence>" text for that module.
     */
    public String coap_payload;
    /**
     * Set in the same step from the IPTABLE entry for the module's MAC ID.
     */
    public String servic_name;
    public String IP_Address;

    public DownloadJSON JSON;
    private View view;
    private ArrayList<MainModuleModel> module;
    private List<HomeModel> moduleListFragments;
    /**
     * Rows behind the list adapter, replaced on every update_dataset; click positions index into
     * it, so it has to match the adapter currently set on iplist.
     */
    private List<FavouritesModel> miplist;
    private Favourites_List_Adapater adapter;
    private ListView iplist;
    private Database db;
    private InternalNetworks internalNetworks;
    private Subscription subscription;
    private ProgressDialog progressDialog;
    List ip_address;
    List local_address;
    List seq;
    /**
     * Created in onCreateView and exposed through getClientApplication.
     */
    private CoapClient clientApplication;

    public CoapClient getClientApplication() {
        return clientApplication;
    }

    public FavouritesFragment() {
        // Required empty public constructor
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.favourites_list_activity, container, false);
        clientApplication = new CoapClient();
        context = view.getContext();
        // This must run after view is assigned, because update_dataset finds the ListView in it;
        // the listeners below need the iplist it sets.
        update_dataset();
        ip_address = new ArrayList();
        local_address = new ArrayList();
        startDiscovery();

        iplist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int pos, long id) {
                Log.v("long clicked", "pos: " + pos);
                final ArrayList item = new ArrayList();
                // Captured as a final local so that the dialog callback still sees this row's name
                // after the list has been rebuilt.
                final String Fav_Name = miplist.get(pos).getFavourites_Name().toString();

                item.add("Edit This Favourite");
                item.add("Delete This Favourite");
                new MaterialDialog.Builder(getContext())
                        .titleColorRes(R.color.colorAccent)
                        .contentColor(Color.BLACK)
                        .dividerColor(1)
                        .title("Please Select ")
                        .items(item)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // The which indexes follow the order in which item was filled: 0
                                // is edit and 1 is delete.
                                if (which == 0) {
                                    Intent intent = new Intent(getActivity(), Fav_List_Module_Activity.class);
                                    intent.putExtra("Fav_Name", Fav_Name.trim());
                                    startActivity(intent);
                                }
                                if (which == 1) {
                                    db = new Database(getActivity());
                                    // A return value of 1 is treated as success; both branches
                                    // refresh the list, so a failed delete still redraws from the
                                    // database.
                                    if (db.Delete_Fav(Fav_Name) == 1) {
                                        new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                                .setTitleText("Deleted Sucessfully.")
                                                .setContentText("Favourites Named " + Fav_Name + " Deleted Successfully")
                                                .show();
                                        // This notifies the adapter that is about to be discarded,
                                        // since update_dataset then builds and sets a new one.
                                        adapter.notifyDataSetChanged();
                                        update_dataset();
                                    } else {
                                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                                .setTitleText("Oops...")
                                                .setContentText("Something went wrong!")
                                                .show();
                                        adapter.notifyDataSetChanged();
                                        update_dataset();
                                    }
                                }
                            }
                        })
                        .show();
                return true;
            }

        });

        iplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List IPAddress;
                List Sequence;
                db = new Database(getContext());
                List MacID = db.ret_all_MAC_ID();
                IPAddress = new ArrayList();
                Sequence = new ArrayList();
                // Modules with no sequence for this favourite (null) are skipped, so IPAddress and
                // Sequence stay index-aligned. Example: MACs A, B and C where only A and C have
                // sequences give [ipA, ipC] and [seqA, seqC].
                for (int i = 0; i < MacID.size(); i++) {
                    String Seq = db.fav_sequence(miplist.get(position).getFavourites_Name().toString(), MacID.get(i).toString());
                    if (Seq != null) {
                        IPAddress.add(db.Get_IP_Address(MacID.get(i).toString()));
                        Sequence.add(Seq);
                    }
                }

                // The dialog is built before execute because onPreExecute shows it and
                // onPostExecute dismisses it.
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setTitle("Lumen Home System");
                mProgressDialog.setMessage("Executing Favourites...");
                mProgressDialog.setCancelable(true);
                mProgressDialog.setCanceledOnTouchOutside(true);
                mProgressDialog.setIndeterminate(false);
                // params[0] is read as the IP list and params[1] as the sequence list, in that
                // order.
                new DownloadJSON().execute(IPAddress, Sequence);

            }
        });
        return view;
    }

    public void coap() {

    }


    public void startDiscovery() {

    }

    /**
     * Publishes one favourite sequence to one module over MQTT. It blocks while connecting and
     * publishing, and it is called from the background task. Example: MAC "AB12" with sequence
     * "101" gives topic "AB12/message/Fav/" and content "AB12/Fav/Status=101" before encryption.
     */
    public void mqtt(String MAC_ID, String Sequence) {
        String topic = MAC_ID + "/" + "message/" + "Fav/";
        String content = MAC_ID + "/Fav/Status=" + Sequence;

        try {
            // If encryption throws, the exception is only printed and the unencrypted content is
            // published.
            content = AES.encrypt(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // QoS 2 asks the broker for exactly-once delivery.
        int qos = 2;
        String broker = "tcp://broker.example";
        // A timestamp suffix gives each call its own client id, and clean session keeps no state
        // between calls.
        String clientId = "Lumen" + Long.toString(System.currentTimeMillis());
        MemoryPersistence persistence = new MemoryPersistence();

        try {
            MqttClient mqttClient = new MqttClient(broker, clientId, persistence);
            MqttConnectOptions connOpts = new MqttConnectOptions();
            connOpts.setCleanSession(true);
            connOpts.setUserName("users");
            connOpts.setPassword("YOUR_MQTT_PASSWORD".toCharArray());
            mqttClient.connect(connOpts);
            MqttMessage message = new MqttMessage(content.getBytes());
            message.setQos(qos);
            System.out.println("Publish message: " + message);
            mqttClient.publish(topic, message);
            // Each message uses its own connect, publish and disconnect cycle, so sending N
            // modules opens N connections.
            mqttClient.disconnect();

        } catch (MqttException me) {
            System.out.println("reason " + me.getReasonCode());
            System.out.println("msg " + me.getMessage());
            System.out.println("loc " + me.getLocalizedMessage());
            System.out.println("cause " + me.getCause());
            System.out.println("excep " + me);
            me.printStackTrace();
        }
    }

    /**
     * Reloads favourites from Database and sets a fresh adapter on the list. The empty-state text
     * is shown only when there are no favourites. This needs view to be set, and getActivity to be
     * non-null.
     */
    public void update_dataset() {
        miplist = new ArrayList<>();
        db = new Database(getContext());
        miplist = db.Fav_Model();
        iplist = (ListView) view.findViewById(R.id.Favourites);
        emtpytext = (TextView) view.findViewById(R.id.empty);
        if (miplist.size() > 0) {
            emtpytext.setVisibility(View.INVISIBLE);

        } else {
            emtpytext.setVisibility(View.VISIBLE);
        }
        adapter = new Favourites_List_Adapater(getActivity().getApplicationContext(), miplist);
        iplist.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume starts a new discovery each time
        internalNetworks.stop_discovery();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        internalNetworks.stop_discovery();
    }

    @Override
    public void onResume() {
        super.onResume();
        update_dataset();
        // A new InternalNetworks is created on each resume; onPause and onDestroy stop whichever
        // instance was created last.
        internalNetworks = new InternalNetworks(getActivity());
        internalNetworks.start_discovery();
    }

    private class DownloadJSON extends AsyncTask<List, Void, Void> {
        @Override
        protected void onPreExecute() {
            mProgressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            mProgressDialog.dismiss();
            stop_Service();
        }

        @Override
        protected Void doInBackground(List... params) {
            new JSONParser();
            ip = params[0];
            seq = params[1];
            for (int i = 0; i < ip.size(); i++) {
                try {
                    db = new Database(getActivity());
                    String MAC_ID = db.Get_MAC_ID_From_IP_Address(ip.get(i).toString());
                    if (db.ret_IPTABLE_DATABASE_Count(MAC_ID)>0){
                        long method=2;
                        servic_name=db.get_ip_IPTABLE_DATABASE(MAC_ID);
                        coap_payload = "Fav/Status=" + seq.get(i).toString();
                        coap_payload=AES.encrypt(coap_payload);
                        // The task receives this fragment, whose servic_name and coap_payload
                        // fields were assigned just above for this module.
                        new SendRequestTask_Fav(FavouritesFragment.this).execute(method);
                    }
                    else {
                        db = new Database(getActivity());
                        Log.d("TAG-IP", db.Get_MAC_ID(ip.get(i).toString()));
                        mqtt(db.Get_MAC_ID(ip.get(i).toString()), seq.get(i).toString());
                        db.close();
                    }
                } catch (Exception e) {
                    Log.e("Error", String.valueOf(e.getMessage()));
                    e.printStackTrace();
                }

            }
            return null;
        }
    }

    public void error_msg() {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Oops...")
                .setContentText("Please check the data...!")
                .show();
    }

    /**
     * Unsubscribes only when a subscription is present; it is called from onPostExecute once the
     * send loop ends.
     */
    public void stop_Service() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

}
