/*
 * Checks the OTA update screen in three states: the version server unreachable, the module already
 * on the firmware the server offers, and an older module that gets updated. The stored SSID for
 * the module's MAC and the phone's current Wi-Fi SSID are both set to "HomeNet". VendorServer is
 * started only after the first check, and its firmwareVersion is changed between checks. The
 * Module's firmware field shows what the update wrote.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Module;
import standin.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
    private Module module;
    private VendorServer server;

    @After
    public void stop() throws Exception {
        Ui.finish(module, server);
    }

    @Test
    public void equalFirmwareIsUpToDateAndNewerIsOfferedAndSent() throws Exception {
        module = new Module("AA:00:00:00:00:11", "candela-11", "127.0.0.1", 2, "CA-2", "1.0").startCoap();
        // The preference maps this MAC to "HomeNet", and the shadow Wi-Fi below reports the same
        // SSID as the current connection.
        PreferenceManager.getDefaultSharedPreferences(Ui.app()).edit().putString(module.mac, "HomeNet").commit();
        WifiManager wifi = (WifiManager) Ui.app().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder().setSsid("HomeNet".getBytes(StandardCharsets.UTF_8)).build());

        ActivityMain main = Ui.home(module);
        shadowOf(main).clickMenuItem(R.id.action_device_settings);
        Device_List_Settings_View list = Ui.next(main, Device_List_Settings_View.class);
        Ui.tap(list.findViewById(R.id.Roomip), 0);
        Device_Setting_Main_Activity settings = Ui.next(list, Device_Setting_Main_Activity.class);

        // The server cannot be reached: no update is offered
        settings.findViewById(R.id.lyt_Update).performClick();
        OTA_Update_Activity unknown = Ui.next(settings, OTA_Update_Activity.class);
        // LayoutSection turns visible once the check has a result, so the test waits for it before
        // reading the heading.
        Ui.until(() -> unknown.findViewById(R.id.LayoutSection).getVisibility() == View.VISIBLE, 8000);
        assertEquals("Unable to check for updates for your candela-11", ((TextView) unknown.findViewById(R.id.Heading)).getText().toString());
        assertEquals(View.INVISIBLE, unknown.findViewById(R.id.btn_update).getVisibility());

        // The server answers before the module is found: its version is waited for
        server = new VendorServer().start();
        server.firmwareVersion = "1.0";
        settings.findViewById(R.id.lyt_Update).performClick();
        OTA_Update_Activity same = Ui.next(settings, OTA_Update_Activity.class);
        Ui.run(1000);
        module.announce();
        Ui.until(() -> same.findViewById(R.id.LayoutSection).getVisibility() == View.VISIBLE, 8000);
        assertEquals("Your candela-11 is up to date", ((TextView) same.findViewById(R.id.Heading)).getText().toString());
        assertEquals(View.INVISIBLE, same.findViewById(R.id.btn_update).getVisibility());

        // With the server at 2.0, the module at 1.0 is older, so an update must be offered showing
        // the server's version.
        server.firmwareVersion = "2.0";
        settings.findViewById(R.id.lyt_Update).performClick();
        OTA_Update_Activity ota = Ui.next(settings, OTA_Update_Activity.class);
        Ui.until(() -> ota.findViewById(R.id.LayoutSection).getVisibility() == View.VISIBLE, 8000);
        // Ui.text reads the heading from under the activity's content root view.
        assertEquals("A new update is avilable for your candela-11", Ui.text(ota.findViewById(android.R.id.content), R.id.Heading));
        assertEquals("Module Version :2.0", ((TextView) ota.findViewById(R.id.VersionNumber)).getText().toString());

        ota.findViewById(R.id.btn_update).performClick();
        // The module's version must become 2.0 first, and the success toast may take up to 90 s
        // after that.
        Ui.until(() -> "2.0".equals(module.firmware), 8000);
        Ui.until(() -> "Firmware Upgraded Sucessfully".equals(ShadowToast.getTextOfLatestToast()), 90000);
    }
}
