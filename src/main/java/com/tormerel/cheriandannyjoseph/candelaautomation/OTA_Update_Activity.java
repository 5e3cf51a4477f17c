/*
 * Checks whether a module has newer firmware and starts an over-the-air update. onCreate starts an
 * mDNS browse for "_candelaautomation._tcp" services. The service whose name equals the IP extra
 * supplies its IPv4 address into servic_name and its current firmware from the "Firmware" TXT
 * record into Version. Meanwhile Check_Update asks a server for the latest version, waits up to 10
 * s for Version, stops discovery and shows one of three states. The update button runs discovery
 * again, starts SendRequestTask_Update_Firmware with this activity and then holds a blocking
 * dialog for 70 s before returning to the device list.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormerel.cheriandannyjoseph.candelaautomation.Class.AES;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.Database;
import com.tormerel.cheriandannyjoseph.candelaautomation.Coap.SendRequestTask_Update_Firmware;
import com.github.druk.rxdnssd.BonjourService;
import com.github.druk.rxdnssd.RxDnssd;
import com.github.druk.rxdnssd.RxDnssdBindable;

import de.uzl.itm.ncoap.application.client.CoapClient;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class OTA_Update_Activity extends AppCompatActivity {
    private Database db;
    /**
     * Built and encrypted on each button press, just before discovery starts the firmware request
     * task with this activity.
     */
    public String coap_payload;
    private ActionBar actionBar;
    /**
     * Version is written by the discovery callback on the main thread and polled by Check_Update's
     * background loop. Because the field is volatile, that loop sees the write.
     */
    public volatile String IP, MACID, Version_Server, Version;
    ProgressDialog mProgressDialog, DownloadmProgressDialog;
    /**
     * servic_name starts as the IP extra and is replaced by the module's IPv4 host address each
     * time discovery resolves the matching service.
     */
    public String update, servic_name;
    private ProgressDialog progressDialog;
    /**
     * Holds the one current discovery subscription. startDiscovery_Update unsubscribes it before
     * replacing it, while startDiscovery overwrites it.
     */
    private Subscription subscription;
    private Button Download_Firmware;
    private TextView Heading, VersionNumber;
    private CoapClient clientApplication;
    private LinearLayout Layout;

    /**
     * Gives access to the CoAP client created in onCreate. Download_Firmware_ProgessBar shuts that
     * client down when it starts.
     */
    public CoapClient getClientApplication() {
        return clientApplication;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_view);
        Intent intent = getIntent();
        IP = intent.getExtras().getString("IP");
        servic_name = intent.getExtras().getString("IP");
        MACID = intent.getExtras().getString("MACID");
        clientApplication = new CoapClient();
        db = new Database(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        Layout = (LinearLayout) findViewById(R.id.LayoutSection);
        Heading = (TextView) findViewById(R.id.Heading);
        VersionNumber = (TextView) findViewById(R.id.VersionNumber);
        // The result area stays hidden until Check_Update's onPostExecute has filled in the
        // heading and version texts.
        Layout.setVisibility(View.INVISIBLE);
        Download_Firmware = (Button) findViewById(R.id.btn_update);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("Firmware Upgrade");
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("Candela Automation System");
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(true);
        mProgressDialog.setIndeterminate(false);
        DownloadmProgressDialog = new ProgressDialog(this);
        DownloadmProgressDialog.setTitle("Candela Automation System");
        DownloadmProgressDialog.setMessage("FirmWare is Upgrading Please Wait...");
        // This dialog cannot be cancelled, so the 70 s wait in Download_Firmware_ProgessBar cannot
        // be dismissed early.
        DownloadmProgressDialog.setCancelable(false);
        DownloadmProgressDialog.setCanceledOnTouchOutside(false);
        DownloadmProgressDialog.setIndeterminate(false);
        // Discovery starts before the server check so that Version can arrive while the HTTP
        // request runs. The check waits at most 10 s for it after the server answers.
        startDiscovery();
        mProgressDialog.show();
        new Check_Update().execute();
        Download_Firmware.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                final String ssid = connectionInfo.getSSID().toString();
                Context context = getApplicationContext();
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                String Stored_ssid = sharedPref.getString(MACID, null);
                // getSSID returns the network name wrapped in double quotes, so the stored name is
                // wrapped the same way. A stored Home matches "\"Home\"", while no stored value
                // becomes "\"null\"". If the names differ, the click does nothing.
                if (ssid.equals("\"" + Stored_ssid + "\"")) {
                    progressDialog = new ProgressDialog(OTA_Update_Activity.this);
                    progressDialog.setMessage("Loading");
                    progressDialog.show();
                    // Version_Server was set by Check_Update. The button is only visible when that
                    // value is non-null and differs from the module's version.
                    coap_payload = "ota_update/Version=" + Version_Server;
                    try {
                        coap_payload = AES.encrypt(coap_payload);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The 2L is passed unchanged as the argument of
                    // SendRequestTask_Update_Firmware once the module is found again.
                    startDiscovery_Update(2L);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        new Download_Firmware_ProgessBar().cancel(true);
        new Check_Update().execute().cancel(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Ending the subscription ends the browse. With no subscription this does nothing.
     */
    public void stop_Service() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Runs discovery again so that servic_name holds the module's current address before the
     * update request is sent. Lost-service events are only logged.
     */
    public void startDiscovery_Update(final long method) {
        stop_Service();
        RxDnssd rxDnssd = new RxDnssdBindable(this);
        // resolve and queryRecords add host and address data to each browse result, so
        // getInet4Address can be read. The work runs on the io scheduler, and results come back on
        // the main thread so dialogs and views can be used.
        subscription = rxDnssd.browse("_candelaautomation._tcp", "local.")
                .compose(rxDnssd.resolve())
                .compose(rxDnssd.queryRecords())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BonjourService>() {
                    @Override
                    public void call(BonjourService bonjourService) {
                        if (bonjourService.isLost()) {
                            Log.d("TAG-Connection Lost", "Lost");
                        } else {
                            if (bonjourService.getServiceName().equals(IP)) {
                                Log.d("TAG", bonjourService.toString());
                                Log.d("TAG-Name", bonjourService.getServiceName());
                                servic_name = bonjourService.getInet4Address().getHostAddress();
                                progressDialog.dismiss();
                                // The firmware request task and the 70 s progress task are started
                                // back to back. Neither waits for the other.
                                new SendRequestTask_Update_Firmware(OTA_Update_Activity.this).execute(method);
                                progressDialog.dismiss();
                                new Download_Firmware_ProgessBar().execute();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("TAG", "error", throwable);
                    }
                });
    }

    public void startDiscovery() {
        RxDnssd rxDnssd = new RxDnssdBindable(this);
        subscription = rxDnssd.browse("_candelaautomation._tcp", "local.")
                .compose(rxDnssd.resolve())
                .compose(rxDnssd.queryRecords())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BonjourService>() {
                    @Override
                    public void call(BonjourService bonjourService) {
                        if (bonjourService.isLost()) {
                            Log.d("TAG-Connection Lost", "Lost");
                        } else {
                            if (bonjourService.getServiceName().equals(IP)) {
                                Log.d("TAG", bonjourService.toString());
                                Log.d("TAG-Name", bonjourService.getServiceName());
                                servic_name = bonjourService.getInet4Address().getHostAddress();
                                // Copies the TXT records into a map so that the "Firmware" entry
                                // can be looked up.
                                Map<String, String> metaInfo = new ArrayMap<>();
                                metaInfo.putAll(bonjourService.getTxtRecords());
                                // Version stays null if the record has no "Firmware" key. In that
                                // case Check_Update waits the full 10 s, and a server version such
                                // as 1.2 compares unequal to null, so the update is offered.
                                Version = metaInfo.get("Firmware");
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("TAG", "error", throwable);
                    }
                });
    }

    /**
     * Runs after the update request has been sent. It hides the button and shows the cancel-proof
     * dialog, then, after a fixed wait, reports success and goes back to the device list.
     */
    private class Download_Firmware_ProgessBar extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Download_Firmware.setVisibility(View.INVISIBLE);
            DownloadmProgressDialog.show();
            getClientApplication().shutdown();

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            DownloadmProgressDialog.dismiss();
            Context context = OTA_Update_Activity.this;
            CharSequence text = "Firmware Upgraded Sucessfully";
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(context, text, duration);
            toast.show();
            if (subscription != null) {
                subscription.unsubscribe();
            }
            subscription = null;
            Intent intent = new Intent(OTA_Update_Activity.this, Device_List_Settings_View.class);
            // If Device_List_Settings_View is already in the back stack, the activities above it,
            // this one included, are finished and that instance is reused.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

        @Override
        protected Void doInBackground(String... params) {
            // Marks the update as in progress in a public field.
            update = "OnGoing";
            long enteringtime = System.currentTimeMillis();
            // Wait while the module flashes the new firmware
            while (System.currentTimeMillis() - enteringtime < 70000) {

            }
            return null;
        }

        @Override
        protected void onCancelled() {
            // On cancel, discovery is stopped so that no further matches start requests.
            super.onCancelled();
            if (subscription != null) {
                subscription.unsubscribe();
            }

        }
    }


    /**
     * Fetches the latest version from the server in the background, then on the main thread picks
     * which of three messages and button states to show.
     */
    private class Check_Update extends AsyncTask<String, String, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mProgressDialog.dismiss();
            if (Version_Server == null) {
                // No version came from the server: there is nothing to compare or offer
                Heading.setText("Unable to check for updates for your " + db.Get_Room_Name(MACID));
                Download_Firmware.setVisibility(View.INVISIBLE);
            } else if (Version_Server.equals(Version)) {
                Heading.setText("Your " + db.Get_Room_Name(MACID) + " is up to date");
                VersionNumber.setText("Module Version :" + Version);
                Download_Firmware.setVisibility(View.INVISIBLE);
            } else {
                Heading.setText("A new update is avilable for your " + db.Get_Room_Name(MACID));
                VersionNumber.setText("Module Version :" + Version_Server);
                Download_Firmware.setVisibility(View.VISIBLE);
            }
            // db is used nowhere else in this activity, so it is closed after the last room-name
            // lookup.
            db.close();
            Layout.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... params) {
            OkHttpClient client = new OkHttpClient();
            // The POST carries an empty form. The reply is read as JSON with a "Version" key.
            RequestBody body = new FormBody.Builder()
                    .build();
            Request request = new Request.Builder()
                    .url("https://www.automation-vendor.example/mqtt/CheckUpdate.php")
                    .post(body)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                try {
                    JSONObject Json_Object = new JSONObject(response.body().string());
                    // The literal string "Null" means no version is available. Version_Server then
                    // stays null and onPostExecute shows the unable-to-check message. A missing
                    // key throws JSONException, which is caught below.
                    if (!Json_Object.getString("Version").equals("Null")) {
                        Log.d("Update Version", Json_Object.getString("Version"));
                        Version_Server = Json_Object.getString("Version");
                        // The module's own version comes with its discovery: wait a while for it
                        // before discovery is stopped
                        long asked = System.currentTimeMillis();
                        // Stops as soon as discovery sets Version, or after 10000 ms. If the
                        // server answers at t=0 and discovery reports at t=3 s, the loop ends at
                        // about 3 s.
                        while (Version == null && System.currentTimeMillis() - asked < 10000) {

                        }
                        // Discovery is stopped only when the server returned a version. If the
                        // request fails or the server reports "Null", the browse keeps running.
                        stop_Service();
                    }
                } catch (JSONException e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }
            } catch (IOException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

    }
}
