package com.tormerel.cheriandannyjoseph.candelaautomation;

import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Module;
import standin.VendorServer;

/**
 * The README's start command: brings up the stand-ins (the MQTT broker, the vendor server and one
 * module, candela-1, in its set-up mode, on CoAP and MQTT and announced), points the module set-up
 * address at this machine, puts the phone on a connected Wi-Fi network ("WIFI"), runs ActivityMain
 * under Robolectric as the launcher starts it and prints the text its screen shows. Not a test
 * (surefire's patterns skip it).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        new VendorServer().start();
        new Module("AA:BB:CC:DD:EE:01", "candela-1", "127.0.0.1", 4, "CA-4", "1.0")
                .startSetUpMode(8001).startCoap().startMqtt().announce();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("module_setup_address", "127.0.0.1:8001").commit();
        Ui.network(ConnectivityManager.TYPE_WIFI, "WIFI");
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().visible().get();
        System.out.println("---- ActivityMain ----");
        print(activity.getWindow().getDecorView());
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
