/*
 * Finds modules announced on the local network over DNS-SD and lets the user add one that is not
 * already stored. onCreate loads the stored modules and starts Check_Module. That task starts
 * browsing and waits five seconds while results arrive on the main thread into miplist. It then
 * stops browsing, drops entries whose MAC is already stored and shows the rest. Tapping an entry
 * writes it to Database the same way a newly configured module is written, saves the phone's
 * current SSID under its MAC and returns to ActivityMain. miplist is shared by the discovery
 * callback, the task and the click handler.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation;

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
import android.widget.ListView;
import android.widget.TextView;

import com.tormerel.cheriandannyjoseph.candelaautomation.Class.Database;
import com.tormerel.cheriandannyjoseph.candelaautomation.Model.MainModuleModel;
import com.tormerel.cheriandannyjoseph.candelaautomation.Model.Unconfigured_Model_List;
import com.github.druk.rxdnssd.BonjourService;
import com.github.druk.rxdnssd.RxDnssd;
import com.github.druk.rxdnssd.RxDnssdBindable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class Add_Previous_Configued_Module_Activity extends AppCompatActivity {

    public ListView StatusList;
    private TextView emtpytext;

    private ActionBar actionBar;
    /**
     * Modules already in the database, read once in onCreate and used only to filter out discovery
     * results.
     */
    private ArrayList<MainModuleModel> module;
    private Database db;
    ProgressDialog mProgressDialog;
    /**
     * Modules seen by discovery: replaced by update_list, grown or shrunk by the subscribe
     * callback, then filtered and shown by Check_Module.
     */
    public List<Unconfigured_Model_List> miplist;
    Unconfigured_List_Adapater Adapter;
    /**
     * The live discovery subscription, kept so that stop_Service can end it.
     */
    private Subscription subscription;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_previous_configured_module);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("Previously Configured Modules");
        emtpytext = (TextView) findViewById(R.id.empty);
        StatusList = (ListView) findViewById(R.id.Previous_Configured);
        // Stays hidden until Check_Module knows whether anything was found.
        emtpytext.setVisibility(View.INVISIBLE);
        db = new Database(this);
        module = db.GetMaIC_ID();
        db.close();
        new Check_Module().execute("Check");
    }

    /**
     * Starts a fresh list before browsing, so entries from an earlier pass are dropped.
     * Check_Module calls this from doInBackground, off the main thread.
     */
    public void update_list() {
        miplist = new ArrayList<Unconfigured_Model_List>();
        startDiscovery();
    }

    public void startDiscovery() {
        // browse, then resolve, then queryRecords passes each found service through name
        // resolution and record lookup, so each event that reaches the callback carries its TXT
        // records.
        final RxDnssd rxDnssd = new RxDnssdBindable(this);
        subscription = rxDnssd.browse("_candelaautomation._tcp", "local.")
                .compose(rxDnssd.resolve())
                .compose(rxDnssd.queryRecords())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BonjourService>() {
                               @Override
                               public void call(BonjourService bonjourService) {

                                   if (!bonjourService.isLost()) {
                                       Log.d("TAG", bonjourService.toString());
                                       Log.d("TAG-Name", bonjourService.getServiceName());
                                       Map<String, String> map = new ArrayMap<String, String>();
                                       map.putAll(bonjourService.getTxtRecords());

                                       // TXT keys: hardware is the MAC, module_type sets the row
                                       // count, name fills both the IP_Address and name fields,
                                       // and Model gives the model. A missing key yields null.
                                       String mac_id = map.get("hardware");
                                       String ipp = map.get("name");
                                       String module = map.get("module_type");
                                       String name = map.get("name");
                                       String model = map.get("Model") ;
                                       miplist.add(new Unconfigured_Model_List(mac_id, ipp,module,name,model));
                                   } else {
                                       Log.d("TAG-Connection Lost", "Lost");
                                       // Walks backwards so that removing an entry does not shift
                                       // the indices still to be checked. The lost service's name
                                       // is compared with IP_Address, which was filled from the
                                       // TXT "name" value.
                                       for (int x = miplist.size() - 1; x >= 0; x--) {
                                           if (bonjourService.getServiceName().equals(miplist.get(x).getIP_Address()))
                                               miplist.remove(x);
                                       }
                                   }
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Log.e("TAG", "error", throwable);
                            }
                        }
                );

    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP | SINGLE_TOP brings an existing ActivityMain forward and finishes the
        // activities above it, including this one, instead of stacking a new copy; super is not
        // called.
        Intent i=new Intent(Add_Previous_Configued_Module_Activity.this,ActivityMain.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
    }

    public void stop_Service() {
        // Does nothing if discovery was never started.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Runs one five-second discovery pass behind a progress dialog, then filters and shows the
     * results and wires up item taps.
     */
    private class Check_Module extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            miplist = new ArrayList<Unconfigured_Model_List>();
            miplist.clear();
            mProgressDialog = new ProgressDialog(Add_Previous_Configued_Module_Activity.this);
            mProgressDialog.setMessage("Checking...");
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(true);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Stops browsing first, so no later discovery event changes miplist after it is
            // filtered and handed to the adapter.
            stop_Service();
            String Flag = "";
            int remove = 0;

            // For each stored module, the inner loop records the last index whose MAC matches, and
            // only that one entry is removed. For example, stored [A] and found [A, B] give remove
            // = 0 and leave [B]; if A was found twice, one copy stays.
            for (int i = 0; i < module.size(); i++) {
                Flag = "";
                remove = 0;
                for (int j = 0; j < miplist.size(); j++) {
                    if (module.get(i).getMac_ID().equals(miplist.get(j).getMac_ID())) {
                        Flag = "Duplicate";
                        remove = j;
                    }
                }
                if (Flag.equals("Duplicate")) {
                    miplist.remove(remove);
                }
            }
            // The adapter gets miplist itself, so the clicks below index into the same list the
            // rows were built from.
            Adapter = new Unconfigured_List_Adapater(Add_Previous_Configued_Module_Activity.this, miplist);
            StatusList.setAdapter(Adapter);
            mProgressDialog.dismiss();
            if (miplist.size() > 0) {
                emtpytext.setVisibility(View.INVISIBLE);
            } else {
                emtpytext.setVisibility(View.VISIBLE);
            }
            StatusList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    db = new Database(getApplicationContext());
                    // module_type sets the rows as in a fresh set-up: 4 gives four, 2 gives two,
                    // anything else gives one. A non-numeric value makes parseInt throw.
                    int Module = Integer.parseInt(miplist.get(position).getModule_type());
                    WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo info = manager.getConnectionInfo();
                    String SSID = info.getSSID();
                    // Strips one leading and one trailing double quote, so "\"HomeNet\"" becomes
                    // HomeNet; this is the network the phone is on at the moment of the tap.
                    SSID = SSID.replaceAll("^\"|\"$", "");
                    String mac_id=miplist.get(position).getMac_ID();
                    int count = db.ret_Main_Module_Count(miplist.get(position).getMac_ID());
                    // Numbered rows are made only for a MAC that is not stored yet; a known MAC
                    // only gets Add_Main_Module called again.
                    if (count == 0) {
                        db.Add_Main_Module(miplist.get(position).getMac_ID(), miplist.get(position).getIP_Address(),miplist.get(position).getModule_type(),miplist.get(position).getModel());

                        if (Module == 4) {
                            for (int i = 0; i < 4; i++) {
                                db.Add_Module_wise(miplist.get(position).getMac_ID(),i + 1);
                            }
                        } else if (Module == 2) {
                            for (int i = 0; i < 2; i++) {
                                db.Add_Module_wise(miplist.get(position).getMac_ID(),i + 1);
                            }
                        } else {
                            for (int i = 0; i < 1; i++) {
                                db.Add_Module_wise(miplist.get(position).getMac_ID(),i + 1);
                            }
                        }
                    } else {
                        db.Add_Main_Module(miplist.get(position).getMac_ID(), miplist.get(position).getIP_Address(), miplist.get(position).getModule_type(),miplist.get(position).getModel());
                    }
                    db.close();
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = sharedPref.edit();
                    // commit writes the removal synchronously before the new value is put and
                    // applied.
                    editor.remove(mac_id).commit();
                    editor.putString(mac_id, SSID);
                    editor.apply();
                    Intent i = new Intent(Add_Previous_Configued_Module_Activity.this, ActivityMain.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);

                }
            });

        }
        @Override
        protected void onCancelled() {
            // Only defers to the base class; after a cancel, AsyncTask runs this instead of
            // onPostExecute.
            super.onCancelled();
        }
        @Override
        protected Void doInBackground(String... strings) {
            // Start time for the fixed wait below.
            long startTime = System.currentTimeMillis();
            // update_list only starts browsing and returns at once; results reach miplist through
            // the subscription on the main thread while this worker thread waits.
            update_list();
            // Give service discovery five seconds to collect modules
            while (System.currentTimeMillis() - startTime < 5 * 1000) {
            }
            // Nothing is returned, because onPostExecute reads miplist directly.
            return null;
        }
    }

}
