/*
 * Drives the switch screens against two Module objects. Ui.home places local, with two switches
 * and answering only CoAP, in IPTABLE; remote, with four switches, can be reached only through the
 * MQTT broker. The test checks that each screen shows the module's switch states and that a toggle
 * reaches the module. It also checks that a rename with an icon lands in Database, that a blank
 * name is refused, and that a closed module or a stopped broker shows the network error. stop()
 * drains AsyncTasks and closes both modules afterwards.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.Database;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Broker;
import standin.Module;

@RunWith(RobolectricTestRunner.class)
public class SwitchControlTest {
    private Module local;
    private Module remote;

    @After
    public void stop() throws Exception {
        // Module.close clears its fields, so closing remote again after the test already closed it
        // does nothing.
        Ui.finish(local, remote);
    }

    @Test
    public void switchesShowAndToggleOverCoapAndMqttAndRename() throws Exception {
        local = new Module("AA:00:00:00:00:01", "candela-a", "127.0.0.1", 2, "CA-2", "1.0").startCoap();
        remote = new Module("AA:00:00:00:00:02", "candela-b", "127.0.0.2", 4, "CA-4", "1.0").startMqtt();
        // Switch 1 of local and switch 4 of remote start on, to be seen as checked rows.
        local.switches[0] = true;
        remote.switches[3] = true;
        ActivityMain main = Ui.home(local, remote);
        Database db = new Database(Ui.app());
        ListView modules = main.getSupportFragmentManager().findFragmentByTag("Modules").getView().findViewById(R.id.Roomip);

        // Over CoAP: the module IPTABLE knows
        Ui.tap(modules, 0);
        Module_Switch_Details_activity coap = Ui.next(main, Module_Switch_Details_activity.class);
        ListView switches = coap.findViewById(R.id.RoomSwitch);
        Ui.until(() -> switches.getAdapter() != null, 8000);
        // One row per switch, from the module's Status answer.
        assertEquals(2, switches.getAdapter().getCount());
        assertTrue(((Switch) Ui.row(switches, 0).findViewById(R.id.switchstatus)).isChecked());
        assertFalse(((Switch) Ui.row(switches, 1).findViewById(R.id.switchstatus)).isChecked());
        ((Switch) Ui.row(switches, 1).findViewById(R.id.switchstatus)).setChecked(true);
        // The toggle sends Update for Switch2; the wait ends when the module's state flips.
        Ui.until(() -> local.switches[1], 8000);

        // Rename with an icon; a blank name is refused
        Ui.longPress(switches, 1);
        // Long-pressing row 1 opens the rename dialog for Switch2; spinner index 4 is stored as
        // icon "4".
        AlertDialog rename = (AlertDialog) Ui.dialog();
        ((EditText) rename.findViewById(R.id.SwitchName)).setText("Lamp");
        ((MaterialSpinner) rename.findViewById(R.id.spinner)).setSelectedIndex(4);
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.until(() -> switches.getAdapter().getCount() == 2 && "Lamp".equals(Ui.text(Ui.row(switches, 1), R.id.txtSwitchName)), 8000);
        assertEquals("4", db.Get_Switch_Icon(local.mac, "Switch2"));
        Ui.longPress(switches, 0);
        AlertDialog blank = (AlertDialog) Ui.dialog();
        ((EditText) blank.findViewById(R.id.SwitchName)).setText("  ");
        blank.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.until(() -> Ui.showing("Switch Name Cannot Be Blank....!"), 2000);
        // The refused blank name leaves Switch1's stored name unchanged.
        assertEquals("Switch1", db.Get_Switch_Name(local.mac, "Switch1"));

        // Over MQTT: the module IPTABLE does not know
        Ui.tap(modules, 1);
        // Row 1 is remote, not in IPTABLE, so status and toggles go through the broker.
        Module_Switch_Details_activity mqtt = Ui.next(main, Module_Switch_Details_activity.class);
        ListView remoteSwitches = mqtt.findViewById(R.id.RoomSwitch);
        Ui.until(() -> remoteSwitches.getAdapter() != null, 8000);
        assertEquals(4, remoteSwitches.getAdapter().getCount());
        assertTrue(((Switch) Ui.row(remoteSwitches, 3).findViewById(R.id.switchstatus)).isChecked());
        ((Switch) Ui.row(remoteSwitches, 0).findViewById(R.id.switchstatus)).setChecked(true);
        Ui.until(() -> remote.switches[0], 8000);

        // No reply: the module has gone
        remote.close();
        Ui.tap(modules, 1);
        Module_Switch_Details_activity silent = Ui.next(main, Module_Switch_Details_activity.class);
        Ui.until(() -> Ui.showing("Some Problem in Your Network. Please retry....!"), 10000);

        // The broker cannot be reached: a toggle shows the network error
        Ui.drain();
        Broker.stop();
        try {
            ((Switch) Ui.row(remoteSwitches, 1).findViewById(R.id.switchstatus)).setChecked(true);
            Ui.until(() -> Ui.showing("Some Problem in Your Network. Please retry....!"), 10000);
        } finally {
            Broker.start();
        }
    }
}
