/*
 * Drives adding a module along two paths. The first goes from the main menu to
 * AddNewModule_Activity, through Wi-Fi scan results, to saving credentials to a Module waiting for
 * set-up, and ends in the success or error dialog. The second goes through the previously
 * configured list to storing a module found on the network. Module objects are kept in fields so
 * the @After method can pass all of them to Ui.finish whether the test passed or not. Results are
 * checked in Database, in the default shared preferences and in the Module objects' own fields.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.Database;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Module;

@RunWith(RobolectricTestRunner.class)
public class AddModuleTest {
    private Module module;
    private Module stored;
    private Module found;

    @After
    public void stop() throws Exception {
        Ui.finish(module, stored, found);
    }

    @Test
    public void newModuleIsConfiguredStoredAndRestarted() throws Exception {
        module = new Module("AA:00:00:00:00:04", "candela-new", "127.0.0.1", 4, "CA-4", "1.0").startSetUpMode(8001);
        PreferenceManager.getDefaultSharedPreferences(Ui.app()).edit().putString("module_setup_address", "127.0.0.1:8001").commit();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_add_module);
        AddNewModule_Activity add = Ui.next(main, AddNewModule_Activity.class);

        WifiManager wifi = (WifiManager) Ui.app().getSystemService(Context.WIFI_SERVICE);
        // Scan results are set on the shadow Wi-Fi manager and then announced by the
        // SCAN_RESULTS_AVAILABLE_ACTION broadcast. The spinner is expected to list the SSIDs in
        // scan order.
        shadowOf(wifi).setScanResults(Arrays.asList(scan("HomeNet"), scan("Neighbour")));
        Ui.app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // The spinner items are filled asynchronously, so the test waits up to 2000 ms for them
        // before reading them.
        Ui.until(() -> ((MaterialSpinner) add.findViewById(R.id.spinner)).getItems() != null, 2000);
        MaterialSpinner spinner = add.findViewById(R.id.spinner);
        assertEquals(Arrays.asList("HomeNet", "Neighbour"), spinner.getItems());
        spinner.setSelectedIndex(0);
        ((EditText) add.findViewById(R.id.txt_password)).setText("secret 1");
        // Saving sends the selected SSID and the password to the module. The password contains a
        // space, and the module must receive it unchanged.
        add.findViewById(R.id.btn_save).performClick();

        // Success is asserted only once the "Success" dialog is shown. At that point the store
        // must hold 4 switches and the module's name, and the preferences must map the module's
        // MAC to the chosen SSID.
        Ui.until(() -> "Success".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()), 8000);
        Database db = new Database(Ui.app());
        assertEquals(4, (int) db.Get_Switch_Count(module.mac));
        assertEquals("candela-new", db.Get_Room_Name(module.mac));
        assertEquals("HomeNet", module.ssid);
        assertEquals("secret 1", module.password);
        assertEquals("HomeNet", PreferenceManager.getDefaultSharedPreferences(Ui.app()).getString(module.mac, null));
        // Confirming the success dialog is what must make the module restart.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.until(() -> module.restarted, 8000);

        // A module that does not answer: the error dialog, nothing stored
        module.close();
        // With the module closed, the same save must end in the credentials error dialog and leave
        // Module_Count at 1, the module saved above.
        add.findViewById(R.id.btn_save).performClick();
        Ui.until(() -> Ui.showing("Something went wrong!Please check your Wifi Credentials"), 8000);
        assertEquals(1, db.Module_Count());
    }

    @Test
    public void previouslyConfiguredModulesAreFoundAndStored() throws Exception {
        // Both modules announce themselves, but only "stored" is written to the Database, so the
        // previously configured list must show just "found".
        stored = new Module("AA:00:00:00:00:05", "candela-stored", "127.0.0.1", 1, "CA-1", "1.0").announce();
        found = new Module("AA:00:00:00:00:06", "candela-found", "127.0.0.2", 2, "CA-2", "1.0").announce();
        Database db = new Database(Ui.app());
        Ui.store(db, stored);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_add_module);
        AddNewModule_Activity add = Ui.next(main, AddNewModule_Activity.class);
        shadowOf(add).clickMenuItem(R.id.menu_add_previous);
        Add_Previous_Configued_Module_Activity previous = Ui.next(add, Add_Previous_Configued_Module_Activity.class);

        ListView list = previous.findViewById(R.id.Previous_Configured);
        // The list adapter is expected only after discovery, so the test waits up to 10 s for it.
        Ui.until(() -> list.getAdapter() != null, 10000);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("candela-found", Ui.text(Ui.row(list, 0), R.id.txt_configued_list_module));
        assertFalse(previous.findViewById(R.id.empty).isShown());
        // Tapping the row must store the module with its 2 switches and its model, then start
        // ActivityMain.
        Ui.tap(list, 0);
        assertEquals(2, (int) db.Get_Switch_Count(found.mac));
        assertEquals("CA-2", found.model);
        assertTrue(shadowOf(previous).getNextStartedActivity().getComponent().getClassName().endsWith("ActivityMain"));
    }

    /**
     * Builds a scan result that carries only an SSID, which is all the spinner is checked for.
     */
    private static ScanResult scan(String ssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        return result;
    }
}
