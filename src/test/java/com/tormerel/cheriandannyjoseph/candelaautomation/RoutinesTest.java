/*
 * Drives the routine screens against two Module objects, each keeping routines as name -> {time,
 * frequency, switch sequence}. Ui.home puts local's address in IPTABLE, so the app reaches local
 * over CoAP; remote can be reached only through the MQTT broker. One test lists, adds, edits and
 * deletes routines on each module and checks the modules' maps. It then stops the Broker and
 * checks that adding switches, deleting, editing and listing show NETWORK_ERROR and leave the maps
 * as they were. The helpers below wrap the dialog and screen steps, and stop() drains AsyncTasks
 * and closes both modules after each test.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TimePicker;

import com.tormerel.cheriandannyjoseph.candelaautomation.Class.Database;
import com.tormerel.cheriandannyjoseph.candelaautomation.OLD.EditScheduleActivity;
import com.tormerel.cheriandannyjoseph.candelaautomation.OLD.Routine_Switch_Details;
import com.tormerel.cheriandannyjoseph.candelaautomation.OLD.View_Routine_Activity;
import com.tormerel.cheriandannyjoseph.candelaautomation.OLD.add_routine_time_freq;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.Broker;
import standin.Module;

@RunWith(RobolectricTestRunner.class)
public class RoutinesTest {
    /**
     * The SweetAlert content text the app shows when a request gets no answer; Ui.showing compares
     * it exactly, so it must match character for character.
     */
    private static final String NETWORK_ERROR = "Some Problem in Your Network. Please retry....!";
    private Module local;
    private Module remote;

    @After
    public void stop() throws Exception {
        // Ui.finish skips null modules, so a test that fails before assigning one still tears
        // down; draining first keeps a pending request from reaching a closed module.
        Ui.finish(local, remote);
    }

    @Test
    public void routinesAreListedAddedEditedAndDeletedOverCoapAndMqtt() throws Exception {
        // Two switches, so each switch sequence has four digits: two selection flags, then two
        // on/off flags.
        local = new Module("AA:00:00:00:00:50", "candela-50", "127.0.0.1", 2, "CA-2", "1.0").startCoap().startMqtt();
        // Only MQTT, at an address not in IPTABLE, so the app reaches it only through the broker.
        remote = new Module("AA:00:00:00:00:51", "candela-51", "127.0.0.2", 2, "CA-2", "1.0").startMqtt();
        // "1010" selects switch 1 and turns it on.
        local.routines.put("Wake", new String[]{"06:00", "12345", "1010"});
        remote.routines.put("Lights", new String[]{"19:00", "*", "1111"});
        ActivityMain main = Ui.home(local, remote);
        Database db = new Database(Ui.app());
        // The module list of the Routines fragment; the taps below take row 0 as local and row 1
        // as remote.
        ListView modules = main.getSupportFragmentManager().findFragmentByTag("Routines").getView().findViewById(R.id.Roomip);

        // Over CoAP
        Ui.tap(modules, 0);
        // The controller is kept so this screen can be paused and resumed later to reload its
        // list.
        ActivityController<View_Routine_Activity> shown = Robolectric.buildActivity(View_Routine_Activity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        View_Routine_Activity routines = shown.get();
        ListView list = routines.findViewById(R.id.View_Routines);
        // The list fills only after local answers ViewRoutines over CoAP, hence the wait for
        // exactly one row.
        Ui.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 8000);
        assertEquals("Wake", Ui.text(Ui.row(list, 0), R.id.txt_Routine_Name));
        // A three-letter name is refused with the alert below.
        add(routines, "Nig");
        Ui.until(() -> Ui.showing("Please check the data...!"), 2000);
        // Ticking mon and fri gives frequency "15"; the module stores Night with an empty switch
        // sequence until switches are added.
        add_routine_time_freq schedule = addAndPick(routines, "Night", 22, 30, R.id.mon, R.id.fri);
        // Saving must not leave a progress dialog showing once the switches screen has started.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
        Routine_Switch_Details switches = Ui.next(schedule, Routine_Switch_Details.class);
        // Row 1 is Switch2, so the sequence becomes "0101": the first "01" selects it, the second
        // turns it on.
        chooseAndAdd(switches, 1);
        // tail gives the on/off half: "" while Night's sequence is still empty, "01" once "0101"
        // arrives.
        Ui.until(() -> "01".equals(tail(local.routines.get("Night")[2])), 10000);
        assertArrayEquals(new String[]{"22:30", "15", "0101"}, local.routines.get("Night"));

        Ui.until(() -> shadowOf(switches).peekNextStartedActivity() != null, 8000);
        assertEquals(View_Routine_Activity.class.getName(), shadowOf(switches).getNextStartedActivity().getComponent().getClassName());
        // Pausing and resuming makes the routine screen reload, now with Wake and Night.
        shown.pause().resume();
        Ui.until(() -> list.getAdapter().getCount() == 2, 8000);
        Ui.longPress(list, 1);
        // Item 0 of the long-press menu opens the editor; item 1, used below, deletes.
        Ui.pick(0);
        EditScheduleActivity edit = Ui.next(routines, EditScheduleActivity.class);
        // Moving to 06:15 and adding Saturday gives frequency "156" from 1, 5 and 6; the module's
        // EditRoutine keeps the stored switch sequence.
        setTime(edit, 6, 15);
        ((CheckBox) edit.findViewById(R.id.sat)).setChecked(true);
        shadowOf(edit).clickMenuItem(R.id.action_Edit_routine);
        Ui.until(() -> "06:15".equals(local.routines.get("Night")[0]), 8000);
        assertEquals("156", local.routines.get("Night")[1]);

        Ui.longPress(list, 0);
        Ui.pick(1);
        // Deleting Wake leaves Night as the only row.
        Ui.until(() -> list.getAdapter().getCount() == 1, 8000);
        assertFalse(local.routines.containsKey("Wake"));

        // Over MQTT
        Ui.tap(modules, 1);
        // Row 1 is remote, so this screen's requests go over MQTT; each answer comes back on its
        // reply topic after about 300 ms, hence the longer waits.
        View_Routine_Activity far = Ui.next(main, View_Routine_Activity.class);
        ListView farList = far.findViewById(R.id.View_Routines);
        Ui.until(() -> farList.getAdapter() != null && farList.getAdapter().getCount() == 1, 10000);
        assertEquals("Lights", Ui.text(Ui.row(farList, 0), R.id.txt_Routine_Name));
        // Flipping check_all and then sun must leave the six days the module receives as "123456".
        add_routine_time_freq farSchedule = addAndPick(far, "Porch", 20, 0, R.id.check_all, R.id.sun);
        Ui.until(() -> remote.routines.containsKey("Porch"), 10000);
        assertEquals("123456", remote.routines.get("Porch")[1]);
        // The switches screen starts only once the AddRoutine answer comes back through the
        // broker.
        Ui.until(() -> shadowOf(farSchedule).peekNextStartedActivity() != null, 8000);
        // Row 0 selected and on gives "1010".
        chooseAndAdd(Ui.next(farSchedule, Routine_Switch_Details.class), 0);
        Ui.until(() -> "1010".equals(remote.routines.get("Porch")[2]), 10000);
        Ui.longPress(farList, 0);
        Ui.pick(1);
        Ui.until(() -> !remote.routines.containsKey("Lights"), 10000);

        // The broker cannot be reached: no step is taken as done
        Routine_Switch_Details garden = Ui.next(addAndPick(far, "Garden", 7, 0, R.id.sat), Routine_Switch_Details.class);
        // Garden is saved while the broker runs, with an empty sequence; its switch is chosen now
        // but sent only after the broker is down.
        choose(garden, 0);
        Ui.tap(modules, 1);
        View_Routine_Activity again = Ui.next(main, View_Routine_Activity.class);
        ListView againList = again.findViewById(R.id.View_Routines);
        // Porch and Garden.
        Ui.until(() -> againList.getAdapter() != null && againList.getAdapter().getCount() == 2, 10000);
        // Draining first means no request started with the broker up is still running when it
        // stops.
        Ui.drain();
        // The finally restarts the broker for the module closing and later tests; Broker.start
        // does nothing when it already runs.
        Broker.stop();
        try {
            garden.findViewById(R.id.cmd_add_fav).performClick();
            Ui.until(() -> Ui.showing(NETWORK_ERROR), 10000);
            // The failed AddRoutineSwitch leaves Garden's sequence empty.
            assertEquals("", remote.routines.get("Garden")[2]);

            Ui.longPress(againList, 0);
            Ui.pick(1);
            Ui.until(() -> Ui.showing(NETWORK_ERROR), 10000);
            // The failed delete keeps both rows.
            assertEquals(2, againList.getAdapter().getCount());

            Ui.longPress(againList, 0);
            Ui.pick(0);
            EditScheduleActivity farEdit = Ui.next(again, EditScheduleActivity.class);
            shadowOf(farEdit).clickMenuItem(R.id.action_Edit_routine);
            Ui.until(() -> Ui.showing(NETWORK_ERROR), 10000);

            Ui.tap(modules, 1);
            View_Routine_Activity unreached = Ui.next(main, View_Routine_Activity.class);
            // Listing fails with the error, but the add button must still start the schedule
            // screen, which Ui.next checks.
            Ui.until(() -> Ui.showing(NETWORK_ERROR), 10000);
            add(unreached, "Shed");
            Ui.next(unreached, add_routine_time_freq.class);
        } finally {
            Broker.start();
        }
    }

    private static void add(View_Routine_Activity routines, String name) {
        ((FloatingActionButton) routines.findViewById(R.id.fab_routine)).performClick();
        // Ui.dialog takes the latest dialog, so this relies on the button having just shown the
        // name dialog.
        AlertDialog dialog = (AlertDialog) Ui.dialog();
        ((EditText) dialog.findViewById(R.id.txt_Add_Routine_Name)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the looper 100 ms so the positive click's result, an alert or a started screen, is
        // in place before the caller checks.
        Ui.run(100);
    }

    /** Names a routine, is refused with no day ticked, then flips the given boxes and goes on. */
    private static add_routine_time_freq addAndPick(View_Routine_Activity routines, String name, int hour, int minute, int... days) {
        add(routines, name);
        add_routine_time_freq schedule = Ui.next(routines, add_routine_time_freq.class);
        setTime(schedule, hour, minute);
        // Saving with no day ticked must be refused; the boxes are then flipped rather than set,
        // so the order of the given ids matters.
        shadowOf(schedule).clickMenuItem(R.id.action_add_routine);
        Ui.until(() -> Ui.showing("Routine Schedule Is Not Selected...!!!"), 2000);
        for (int day : days) {
            CheckBox box = schedule.findViewById(day);
            box.setChecked(!box.isChecked());
        }
        shadowOf(schedule).clickMenuItem(R.id.action_add_routine);
        // peek leaves the intent in place for the caller's Ui.next to take.
        Ui.until(() -> shadowOf(schedule).peekNextStartedActivity() != null, 10000);
        return schedule;
    }

    /** Waits for the routine's switches, selects one, turns it on and adds it. */
    private static void chooseAndAdd(Routine_Switch_Details screen, int row) {
        choose(screen, row);
        // Pressing add sends the selection; choose alone leaves it unsent, as the broker-down case
        // needs.
        screen.findViewById(R.id.cmd_add_fav).performClick();
    }

    /** Waits for the routine's switches, selects one and turns it on. */
    private static void choose(Routine_Switch_Details screen, int row) {
        ListView list = screen.findViewById(R.id.Fav_Switch);
        // The adapter appears only after the routine's switches are loaded from the module.
        Ui.until(() -> list.getAdapter() != null, 10000);
        Ui.row(list, row).findViewById(R.id.checkBox).performClick();
        ((Switch) Ui.row(list, row).findViewById(R.id.status)).setChecked(true);
    }

    private static void setTime(Activity screen, int hour, int minute) {
        TimePicker time = screen.findViewById(R.id.timePicker);
        // The hour is 0 to 23, so 22 and 30 reach the module as "22:30".
        time.setCurrentHour(hour);
        time.setCurrentMinute(minute);
    }

    private static String tail(String sequence) {
        // For "0101", length 4, this starts at index 2 and gives "01"; for "" it gives "".
        return sequence.substring(sequence.length() / 2);
    }
}
