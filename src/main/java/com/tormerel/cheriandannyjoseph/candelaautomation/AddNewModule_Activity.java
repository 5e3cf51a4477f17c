/*
 * Lets the user pick a Wi-Fi network and password, hands them to a module in set-up mode, and then
 * records that module locally. On start, a Wi-Fi scan fills the spinner with nearby SSIDs. The
 * save button builds a GET URL to the set-up address and runs AddNewProduct. That task reads the
 * module's JSON reply, writes its rows to Database and stores the chosen SSID under the module's
 * MAC in the default shared preferences. A successful save shows dialog(), and any dismissal of
 * that alert sends Restart's POST to the same address. mProgressDialog is shared between the task
 * and the back handling.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.tormerel.cheriandannyjoseph.candelaautomation.Class.Database;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.JSONParser;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.thanosfisherman.wifiutils.WifiUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewModule_Activity extends AppCompatActivity {

    /**
     * Progress shown while AddNewProduct runs; it is created in the task's onPreExecute, so it
     * stays null until the first save.
     */
    ProgressDialog mProgressDialog;
    /**
     * SSIDs from the last scan, in the same order as the scan results; written by getScanResults.
     */
    String[] wifis;
    MaterialSpinner spinner;
    /**
     * Opened for each save inside AddNewProduct and closed after its writes.
     */
    private Database db;
    private ActionBar actionBar;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu carries the menu_add_previous item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_add_pevious, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_module);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("New Module Configration Section");
        // The scan is asynchronous and fills the spinner later in getScanResults, so the spinner
        // can be empty when the screen first shows.
        scanwifi_ssid();
        Button save_button = (Button) findViewById(R.id.btn_save);
        final EditText password = (EditText) findViewById(R.id.txt_password);
        final MaterialSpinner spinner = (MaterialSpinner) findViewById(R.id.spinner);
        save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Utils().hideKeyboard(AddNewModule_Activity.this);
                // SSID and password are percent-encoded with Uri.encode so that characters like a
                // space or & cannot break the query. For example, SSID "Home Net" and password
                // "a&b" give ?SSID=Home%20Net&Password=a%26b. The raw SSID is passed as the second
                // argument so it can be saved under the module's MAC.
                new AddNewProduct().execute("http://" + setup_address() + "/add_new_config_wifi.lc?SSID=" + Uri.encode(spinner.getText().toString())+"&Password="+Uri.encode(password.getText().toString()),spinner.getText().toString());
            }
        });
    }

    /**
     * Where the module answers in its set-up mode: the "module_setup_address" setting, by default
     * the module's own access point.
     */
    public String setup_address() {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getString("module_setup_address", getString(R.string.module_setup_address));
    }

    /**
     * Shows the success alert. The alert dismisses itself after 10 seconds, and every dismissal,
     * by timeout or by button, runs Restart.
     */
    public void dialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this)
                .setTitle("Success")
                .setMessage("Configuration Saved Sucessfully. Module will restart in 10 seconds.");
        adb.setPositiveButton("Restart Now", new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        new Restart().execute("restart");
                    }
                });

        final AlertDialog alert = adb.create();
        alert.show();
        // A Handler created without a looper argument binds to the current thread's looper;
        // dialog() is called from onPostExecute, so this is the main thread.
        final Handler handler = new Handler();

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (alert.isShowing()) {
                    alert.dismiss();

                }
            }
        };
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Drops the pending timeout once the alert is gone, so the handler no longer holds
                // the runnable.
                handler.removeCallbacks(runnable);
                new Restart().execute("restart");
            }
        });
        // 10 * 1000 ms = 10 s, which matches the restart delay stated in the message.
        handler.postDelayed(runnable, 10 * 1000);
    }

    @Override
    public void onBackPressed() {
        // Closes the progress dialog before leaving so it is not left showing over the finishing
        // activity.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_add_previous:
                // Opens the screen that adds modules found on the local network, rather than
                // configuring a new one.
                Intent i = new Intent(AddNewModule_Activity.this, Add_Previous_Configued_Module_Activity.class);
                startActivity(i);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    public class Utils {
        /**
         * Uses the window token of whichever view has focus; if no view has focus, nothing is
         * hidden.
         */
        public void hideKeyboard(@NonNull Activity activity) {
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * WifiUtils runs the scan and calls getScanResults with the list when it finishes.
     */
    public void scanwifi_ssid() {
        WifiUtils.withContext(getApplicationContext()).scanWifi(this::getScanResults).start();
    }

    /**
     * Fills the spinner with the scanned SSIDs, leaving out the network the phone is connected to
     * right now.
     */
    private void getScanResults(@NonNull final List<ScanResult> results) {
        String log;
        final String ssid;
        if (results.isEmpty()) {
            log = "SCAN RESULTS IT'S EMPTY";
            Log.i("SSID", log);
        } else {
            log = "GOT SCAN RESULTS " + results;
            Log.i("SSID", log);

            WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager.getConnectionInfo();
            ssid = info.getSSID();
            // The array is sized to all results; a slot whose SSID equals the current connection
            // is not written and stays null.
            wifis = new String[results.size()];

            for (int i = 0; i < results.size(); i++) {

                if (!ssid.equals(results.get(i).SSID)) {
                    wifis[i] = results.get(i).SSID;

                }
            }
            final MaterialSpinner spinner = (MaterialSpinner) findViewById(R.id.spinner);
            if (wifis.length > 0) {
                spinner.setItems(wifis);

            }
        }
    }

    public void error_msg() {
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Oops...")
                .setContentText("Something went wrong!Please check your Wifi Credentials")
                .show();
    }

    /**
     * Sends the Wi-Fi credentials to the module and registers the module from its reply. execute
     * takes the URL and the chosen SSID; the task returns "error" on failure and null on success.
     */
    public class AddNewProduct extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(AddNewModule_Activity.this);
            mProgressDialog.setTitle("Candela Automation System");
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(true);
            // Touching outside does not close it; the back key is handled by the key listener
            // below.
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
            mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // On a back press, the listener closes the dialog, leaves the activity and
                    // consumes the key; the task itself is not cancelled.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        if (!event.isCanceled()) {
                            if (mProgressDialog.isShowing()) {
                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                    onBackPressed();
                                }
                            }
                            return true;
                        }
                    }
                    return false;
                }
            });

        }


        @Override
        protected String doInBackground(String... args) {

            final MaterialSpinner spinner = (MaterialSpinner) findViewById(R.id.spinner);
            JSONParser jsonParser = new JSONParser();
            String url = args[0];
            String SSID = args[1];
            // The reply must carry Module, mac and ip; a null result from the parser is reported
            // as "error".
            JSONObject json = jsonParser.getJSONFromUrl(url, null);
            int Module = 0;
            if (json != null) {
                try {
                    // Module arrives as a string and sets how many Add_Module_wise rows are made:
                    // "4" gives rows 1..4, "2" gives rows 1..2, and any other number gives row 1
                    // only.
                    Module = Integer.parseInt(json.getString("Module"));
                    String mac_id = json.getString("mac");
                    String model="undefined";
                    db = new Database(getApplicationContext());
                    int count = db.ret_Main_Module_Count(mac_id);
                    // Numbered rows are created only for a MAC that is not stored yet; a known MAC
                    // only gets Add_Main_Module called again with the reply's values.
                    if (count == 0) {
                        db.Add_Main_Module(json.getString("mac"), json.getString("ip"), json.getString("Module"),model);

                        if (Module == 4) {
                            for (int i = 0; i < 4; i++) {
                                db.Add_Module_wise(json.getString("mac"), i + 1);
                            }
                        } else if (Module == 2) {
                            for (int i = 0; i < 2; i++) {
                                db.Add_Module_wise(json.getString("mac"), i + 1);
                            }
                        } else {
                            for (int i = 0; i < 1; i++) {
                                db.Add_Module_wise(json.getString("mac"), i + 1);
                            }
                        }
                    } else {
                        db.Add_Main_Module(json.getString("mac"), json.getString("ip"), json.getString("Module"),model);
                    }
                    db.close();
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = sharedPref.edit();
                    // Remembers the network this module was given, keyed by the module's MAC.
                    editor.putString(mac_id, SSID);
                    editor.apply();
                } catch (JSONException e) {
                    e.printStackTrace();
                    mProgressDialog.dismiss();
                    return "error";
                }
            } else {
                mProgressDialog.dismiss();
                return "error";
            }
            // A null result is what onPostExecute treats as success.
            return null;
        }

        @Override
        protected void onPostExecute(String args) {
            mProgressDialog.dismiss();
            // A reference comparison works here because the only non-null result is the interned
            // literal "error"; null therefore shows the success dialog.
            if (args != "error") {
                dialog();
            } else {
                error_msg();
            }
        }
    }

    /**
     * Posts an empty form to /restart.lc at the set-up address; the reply is closed unread, and an
     * IOException is only logged.
     */
    public class Restart extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormBody.Builder()

                    .build();
            Request request = new Request.Builder()
                    .url("http://" + setup_address() + "/restart.lc")
                    .post(formBody)
                    .build();

            try {
                // OkHttp's execute blocks until the reply arrives, so it runs on the AsyncTask
                // worker thread; close releases the response body.
                client.newCall(request).execute().close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }
    }
}
