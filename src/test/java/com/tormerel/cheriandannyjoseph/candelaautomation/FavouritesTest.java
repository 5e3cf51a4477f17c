/*
 * Walks a favourite through its life on the main screen. It is created from a name dialog, given
 * switches per module through Fav_List_Module_Activity and SelectSwitchActivity, run by tapping
 * it, and deleted from a long-press menu. One Module answers over CoAP and the other over MQTT, so
 * running a favourite is checked on both. Stored choices are read back with Database.fav_sequence,
 * and switch states are read from each Module's switches array.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.tormerel.cheriandannyjoseph.candelaautomation.Class.Database;
import com.tormerel.cheriandannyjoseph.candelaautomation.OLD.Fav_List_Module_Activity;
import com.tormerel.cheriandannyjoseph.candelaautomation.OLD.SelectSwitchActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Module;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    private Module local;
    private Module remote;

    @After
    public void stop() throws Exception {
        Ui.finish(local, remote);
    }

    @Test
    public void favouritesAreCreatedEditedRunOverCoapAndMqttAndDeleted() throws Exception {
        local = new Module("AA:00:00:00:00:40", "candela-40", "127.0.0.1", 2, "CA-2", "1.0").startCoap();
        remote = new Module("AA:00:00:00:00:41", "candela-41", "127.0.0.2", 4, "CA-4", "1.0").startMqtt();
        // Switch 0 of the MQTT module starts on, so that running the favourite, which sets it off,
        // shows a change.
        remote.switches[0] = true;
        ActivityMain main = Ui.home(local, remote);
        Database db = new Database(Ui.app());
        ListView favourites = main.getSupportFragmentManager().findFragmentByTag("Favourites").getView().findViewById(R.id.Favourites);

        createFavourite(main, "Evening");
        createFavourite(main, "Morning");
        // Creating "Evening" a second time must not add a row, leaving two favourites in creation
        // order.
        createFavourite(main, "Evening");
        assertEquals(2, favourites.getAdapter().getCount());
        assertEquals("Morning", Ui.text(Ui.row(favourites, 1), R.id.txt_fav_list));

        // Long-press option 0 opens the module list for favourite row 0, "Evening".
        Ui.longPress(favourites, 0);
        Ui.pick(0);
        Fav_List_Module_Activity modules = Ui.next(main, Fav_List_Module_Activity.class);
        ListView moduleList = modules.findViewById(R.id.Roomip);
        Ui.tap(moduleList, 0);
        // Row 0 offers two switches and row 1 four, matching the local and the remote module.
        choose(Ui.next(modules, SelectSwitchActivity.class), new boolean[]{true, false}, new boolean[]{true, false});
        Ui.tap(moduleList, 1);
        choose(Ui.next(modules, SelectSwitchActivity.class), new boolean[]{true, false, false, true},
                new boolean[]{false, false, false, true});
        // The expected sequences are the chosen flags followed by the on states. For the remote
        // module, 1001 then 0001 gives 10010001, and for the local one, 10 then 10 gives 1010.
        // "Morning" was given nothing, so it has no entry.
        assertEquals("1010", db.fav_sequence("Evening", local.mac));
        assertEquals("10010001", db.fav_sequence("Evening", remote.mac));
        assertNull(db.fav_sequence("Morning", local.mac));

        // Tapping runs the favourite: local switch 0 and remote switch 3 must turn on, and remote
        // switch 0 must turn off.
        Ui.tap(favourites, 0);
        Ui.until(() -> local.switches[0] && remote.switches[3] && !remote.switches[0], 10000);
        assertArrayEquals(new boolean[]{true, false}, local.switches);

        Ui.longPress(favourites, 0);
        // Option 1 deletes the favourite, and its sequences must be gone from the store as well as
        // its row.
        Ui.pick(1);
        Ui.until(() -> favourites.getAdapter().getCount() == 1, 2000);
        assertEquals("Morning", Ui.text(Ui.row(favourites, 0), R.id.txt_fav_list));
        assertNull(db.fav_sequence("Evening", remote.mac));
    }

    /**
     * Opens the new-favourite dialog, types the name into the first EditText found in its view
     * tree, confirms, then calls Ui.run(100) so the list can update.
     */
    private static void createFavourite(ActivityMain main, String name) {
        shadowOf(main).clickMenuItem(R.id.action_new_favourite);
        AlertDialog dialog = (AlertDialog) Ui.dialog();
        editText(dialog.getWindow().getDecorView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.run(100);
    }

    /**
     * Searches the view tree depth first and returns the first EditText met, or null if there is
     * none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Ticks the chosen switches, sets their states and adds them to the favourite. */
    private static void choose(SelectSwitchActivity screen, boolean[] chosen, boolean[] on) {
        ListView switches = screen.findViewById(R.id.Fav_Switch);
        for (int i = 0; i < chosen.length; i++) {
            if (chosen[i]) {
                // Rows not chosen are left untouched, so their checkbox stays clear and their
                // state is not set.
                Ui.row(switches, i).findViewById(R.id.checkBox).performClick();
                ((Switch) Ui.row(switches, i).findViewById(R.id.status)).setChecked(on[i]);
            }
        }
        // All ticked switches are added to the favourite with this one click.
        screen.findViewById(R.id.cmd_add_fav).performClick();
    }
}
