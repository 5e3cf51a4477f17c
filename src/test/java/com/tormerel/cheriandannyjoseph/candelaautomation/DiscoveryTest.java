/*
 * Checks how the app finds modules on the local network and keeps its IP table current. The first
 * test starts ActivityMain on Wi-Fi and waits for it to register an NsdManager discovery listener.
 * It then has two modules announce over NSD and switches to mobile data, firing each registered
 * network callback so the app sees the change. The second test calls MyJobService.onStartJob twice
 * and counts ConnectivityManager callbacks. The third uses mDNS directly and reads its Services
 * map.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.nsd.NsdManager;

import com.tormerel.cheriandannyjoseph.candelaautomation.Class.Database;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.MyJobService;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.mDNS;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;

import standin.Module;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

    @After
    public void drain() {
        Ui.drain();
    }

    @Test
    public void onWifiResolvedModulesFillIptableAndOffWifiItEmpties() throws Exception {
        // Only "stored" is written to the Database. "stranger" announces too but must never reach
        // the IP table.
        Module stored = new Module("AA:00:00:00:00:12", "candela-12", "127.0.0.3", 1, "CA-1", "1.0");
        Module stranger = new Module("AA:00:00:00:00:13", "candela-13", "127.0.0.4", 1, "CA-1", "1.0");
        Database db = new Database(Ui.app());
        Ui.store(db, stored);
        Ui.network(ConnectivityManager.TYPE_WIFI, "WIFI");
        Robolectric.buildActivity(ActivityMain.class).setup();
        NsdManager nsd = (NsdManager) Ui.app().getSystemService(Context.NSD_SERVICE);
        // The modules announce only after a discovery listener for this service type is
        // registered.
        Ui.until(() -> !shadowOf(nsd).getDiscoveryListeners("_candelaautomation._tcp.").isEmpty(), 5000);

        stored.announceOverNsd(Ui.app());
        stranger.announceOverNsd(Ui.app());
        Ui.until(() -> db.ret_IPTABLE_DATABASE_Count(stored.mac) == 1, 5000);
        assertEquals("127.0.0.3", db.get_ip_IPTABLE_DATABASE(stored.mac));
        assertEquals(0, db.ret_IPTABLE_DATABASE_Count(stranger.mac));

        // After switching the active network to mobile, the test fires each registered callback
        // itself. The stored module's IP row must then be removed.
        Ui.network(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        ConnectivityManager connectivity = (ConnectivityManager) Ui.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(2));
        }
        Ui.until(() -> db.ret_IPTABLE_DATABASE_Count(stored.mac) == 0, 5000);
    }

    @Test
    public void aJobRunEndsTheConnectivityWatchOfTheRunBefore() {
        Ui.network(ConnectivityManager.TYPE_WIFI, "WIFI");
        ConnectivityManager connectivity = (ConnectivityManager) Ui.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Callbacks registered before any job run are counted first, so the later checks are
        // relative to whatever earlier set-up registered.
        int before = shadowOf(connectivity).getNetworkCallbacks().size();

        // A null JobParameters is passed, and the first run must add exactly one connectivity
        // callback.
        Robolectric.buildService(MyJobService.class).create().get().onStartJob(null);
        Ui.until(() -> shadowOf(connectivity).getNetworkCallbacks().size() == before + 1, 5000);
        Ui.run(1000);
        // The second run must drop the first run's callback while adding its own, leaving the
        // count at before + 1.
        Robolectric.buildService(MyJobService.class).create().get().onStartJob(null);
        Ui.run(1000);
        assertEquals(before + 1, shadowOf(connectivity).getNetworkCallbacks().size());
    }

    @Test
    public void aModuleThatLeavesTheNetworkLeavesTheOthersFound() throws Exception {
        // try-with-resources closes both modules when the test ends, pass or fail.
        try (Module leaving = new Module("AA:00:00:00:00:14", "candela-14", "127.0.0.5", 1, "CA-1", "1.0").announce();
             Module staying = new Module("AA:00:00:00:00:15", "candela-15", "127.0.0.6", 1, "CA-1", "1.0").announce()) {
            // Keys of Services are service names and values are addresses, as the asserts on
            // "candela-15" show.
            mDNS discovery = new mDNS(Ui.app());
            discovery.start_Discovery();
            Ui.until(() -> discovery.Services.containsKey("candela-14") && discovery.Services.containsKey("candela-15"), 5000);

            // Closing one module must remove only its entry, while the other keeps its address
            // 127.0.0.6.
            leaving.close();
            Ui.until(() -> !discovery.Services.containsKey("candela-14"), 5000);
            assertEquals("127.0.0.6", discovery.Services.get("candela-15"));
            discovery.stop_Discover();
        }
    }
}
