/*
 * Tracks devices that advertise the "_candelaautomation._tcp." service on the local network. It
 * keeps a table of names and IP addresses and writes each resolved address to the database under
 * the device's MAC id. The constructor starts a thread that calls start_discovery, which posts
 * check_connection to the main looper. check_connection subscribes once to connectivity changes.
 * On each change it starts NSD discovery when on Wi-Fi, and otherwise stops discovery, empties the
 * table and calls the database cleanup. NsdHelper reports results back through the NsdListener
 * callbacks, and Destroy stops discovery, the subscription and the pending runnable.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.Class;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.tormerel.cheriandannyjoseph.candelaautomation.Class.NSDHelper.NsdHelper;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.NSDHelper.NsdListener;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.NSDHelper.NsdService;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Hashtable;


public class InternalNetworks implements NsdListener {
    public Context context;

    /**
     * Maps service name to host address. Entries are added on resolve, removed one at a time when
     * a service is lost, and all cleared when leaving Wi-Fi. getServices hands out this live table
     * itself.
     */
    public Hashtable<String, String> Services = new Hashtable<>();
    public NsdHelper nsdHelper;
    /**
     * The type name from the latest connectivity event, or null before the first event.
     */
    public String Connection_Type;
    Handler mainHandler;
    Runnable myRunnable;
    Thread thread1;
    private Disposable networkDisposable;
    private wifi_listener wifi_list;
    private Database db;

    public InternalNetworks(Context application_context) {
        this.context = application_context;

        // Auto-resolve is turned on. Addresses arrive only through onNsdServiceResolved, because
        // onNsdServiceFound does nothing.
        nsdHelper = new NsdHelper(application_context, this);
        nsdHelper.setLogEnabled(true);
        nsdHelper.setAutoResolveEnabled(true);
        nsdHelper.setDiscoveryTimeout(1200);
        wifi_list = new wifi_listener(application_context.getApplicationContext());
        db = new Database(application_context);


        // The thread only reaches start_discovery, which hands the work to the main looper, so the
        // connectivity subscription is created on the main thread.
        thread1 = new Thread(new Runnable() {
            @Override
            public void run() {
                start_discovery();

            }
        });

        thread1.start();

    }


    @Override
    public void onNsdRegistered(NsdService service) {
    }

    @Override
    public void onNsdDiscoveryFinished() {

    }


    @Override
    public void onNsdServiceFound(NsdService service) {
    }

    @Override
    public void onNsdServiceResolved(NsdService service) {
        // Services resolved without a host are ignored.
        if (service.getHost() != null) {
            Log.e("Resolved from Main", service.getHost().getHostAddress());
            Services.put(service.getName(), service.getHost().getHostAddress());
            // Only services whose name maps to a stored MAC id get their IP written to the
            // database. All others are kept in Services only.
            String mac_id = db.Get_MAC_ID(service.getName());
            if (mac_id != null) {
                Log.d("check_ip", mac_id);
                db.IPTABLE_DATABASE(mac_id, service.getHost().getHostAddress());
            }
        }

    }

    @Override
    public void onNsdServiceLost(NsdService service) {
        // A lost service that has no host stays in Services, because the removal sits inside this
        // null check.
        if (service.getHost() != null) {
            Log.e("Lost from Main", service.getHost().getHostAddress());
            Services.remove(service.getName());

        }
    }

    @Override
    public void onNsdError(String message, int errorCode, String method) {

    }


    public void stop_discovery() {
        nsdHelper.stopDiscovery();

    }

    public void Destroy() {
        nsdHelper.stopDiscovery();

        safelyUnsubscribe(networkDisposable);
        mainHandler.removeCallbacks(myRunnable);
    }

    public void check_connection() {
        // Once a subscription exists, later calls do nothing. Destroy disposes it but leaves the
        // field set, so the same instance never subscribes again.
        if (networkDisposable == null) {
            networkDisposable = ReactiveNetwork
                    .observeNetworkConnectivity(context.getApplicationContext())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(connectivity -> {

                        // These three wifi_listener subscriptions are started again on every
                        // connectivity event, not just once.
                        wifi_list.startSupplicantSubscription();
                        wifi_list.startWifiInfoSubscription();
                        wifi_list.startWifiStateSubscription();

                        Log.i("Network from Internal", connectivity.getTypeName());
                        Connection_Type = connectivity.getTypeName();
                        // Only an exact "WIFI" type name starts discovery. Every other name takes
                        // the else branch.
                        if (connectivity.getTypeName().equals("WIFI")) {

                            // Prevents a second discovery from starting while one is already
                            // running.
                            if (!nsdHelper.isDiscoveryRunning())
                                nsdHelper.startDiscovery("_candelaautomation._tcp.");


                        } else {
                            stop_discovery();
                            Services.clear();
                            db.del_ret_IPTABLE_DATABASE();
                        }

                    });
        }

    }

    public void start_discovery() {



        // Only the first call creates the handler and posts check_connection. Later calls, such as
        // the one from MyJobService, do nothing.
        if (mainHandler == null) {
            mainHandler = new Handler(this.context.getMainLooper());

            myRunnable = new Runnable() {
                @Override
                public void run() {
                    check_connection();
                }
            };
            mainHandler.post(myRunnable);

        }
    }


    public String getConnection_Type() {
        return Connection_Type;
    }


    public Hashtable<String, String> getServices() {
        return Services;
    }


    /**
     * Null subscriptions and ones already disposed are skipped, so calling Destroy more than once
     * disposes nothing twice.
     */
    private void safelyUnsubscribe(Disposable... subscriptions) {
        for (Disposable subscription : subscriptions) {
            if (subscription != null && !subscription.isDisposed()) {
                subscription.dispose();
            }
        }
    }


}
