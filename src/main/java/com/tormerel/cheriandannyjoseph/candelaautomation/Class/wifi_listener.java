/*
 * Registers, on the context given at construction, one broadcast receiver per Wi-Fi action, each
 * writing the action and one named extra to the debug log. The subscribed set is keyed by action,
 * so a repeated start call for the same action adds no second receiver.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.Class;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Follows the Wi-Fi supplicant state, connection info and Wi-Fi state that Android broadcasts and
 * logs each change. Each start call subscribes once.
 */
public class wifi_listener {
    private final Context context;
    private final Set<String> subscribed = new HashSet<>();

    public wifi_listener(Context context) {
        this.context = context;
    }

    public void startSupplicantSubscription() {
        subscribe(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION, WifiManager.EXTRA_NEW_STATE);
    }

    public void startWifiInfoSubscription() {
        subscribe(WifiManager.NETWORK_STATE_CHANGED_ACTION, WifiManager.EXTRA_NETWORK_INFO);
    }

    public void startWifiStateSubscription() {
        subscribe(WifiManager.WIFI_STATE_CHANGED_ACTION, WifiManager.EXTRA_WIFI_STATE);
    }

    private void subscribe(String action, final String extra) {
        // Set.add returns false for an action already present, which turns the second call into a
        // no-op.
        if (!subscribed.add(action)) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("wifi_listener", intent.getAction() + ": " + intent.getExtras().get(extra));
            }
        };
        // The overload taking an export flag exists only from API 33, so older versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, new IntentFilter(action));
        }
    }
}
