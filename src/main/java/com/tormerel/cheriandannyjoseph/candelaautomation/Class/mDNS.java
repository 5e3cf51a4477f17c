/*
 * Browses for "_candelaautomation._tcp" services in the "local." domain through RxDnssd, resolving
 * each one and querying its records. It keeps a table of names and IPv4 addresses that changes as
 * services appear and disappear. start_Discovery subscribes and returns the table straight away,
 * and stop_Discover ends the subscription.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.Class;

import android.content.Context;
import android.util.Log;

import com.github.druk.rxdnssd.BonjourService;
import com.github.druk.rxdnssd.RxDnssd;
import com.github.druk.rxdnssd.RxDnssdBindable;

import java.util.Hashtable;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class mDNS {
    Context context;
    /**
     * The live table that start_Discovery returns. It is filled later from the subscriber on the
     * main thread.
     */
    public Hashtable<String, String> Services = new Hashtable<>();
    public Subscription subscription;
    private Database db;

    public mDNS(Context context) {
        this.context = context;
    }

    public Hashtable start_Discovery() {


        RxDnssd rxDnssd = new RxDnssdBindable(context);

        subscription = rxDnssd.browse("_candelaautomation._tcp", "local.")
                .compose(rxDnssd.resolve())
                .compose(rxDnssd.queryRecords())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BonjourService>() {

                    @Override
                    public void call(BonjourService bonjourService) {
                        if (!bonjourService.isLost()) {

                            String ServiceName = bonjourService.getServiceName();
                            // Services without an IPv4 address are skipped, so IPv6-only devices
                            // never appear in the table.
                            if (bonjourService.getInet4Address() == null)
                                return;
                            String IP_Address = bonjourService.getInet4Address().getHostAddress();

                            Services.put(ServiceName, IP_Address);
                            // A new Database is made for every event. The MAC id it finds is only
                            // logged, and no IP is written here.
                            db = new Database(context);
                            String mac_id = db.Get_MAC_ID(ServiceName);
                            if (mac_id != null) {
                                Log.d("check_ip",mac_id);
                            }
                        } else {
                            Log.d("TAG-Connection Lost", "Lost");
                            Services.remove(bonjourService.getServiceName());

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        //Handle error
                        Log.e("TAG", "error", throwable);
                    }
                });


        // Returns before any result arrives, so on the first call the table is empty and fills in
        // later.
        return Services;

    }

    /**
     * Ends only the subscription from the latest start_Discovery call, because each call
     * overwrites this field.
     */
    public void stop_Discover() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
