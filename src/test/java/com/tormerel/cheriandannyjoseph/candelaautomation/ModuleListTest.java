/*
 * Checks renaming and deleting a module from the long-press menu of the main screen's Modules
 * list, with rows written to Database before ActivityMain starts. Option 0 opens a rename dialog,
 * and option 1 opens a MaterialDialog that asks to confirm deletion. Results are checked in the
 * list rows and in the store.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.Database;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModuleListTest {

    @After
    public void drain() {
        Ui.drain();
    }

    @Test
    public void modulesAreRenamedAndDeleted() {
        Database db = new Database(Ui.app());
        db.Add_Main_Module("AA:00:00:00:00:07", "candela-7", "1", "CA-1");
        // Only the first module gets a switch row, so its count dropping to 0 after deletion shows
        // its switches were removed too.
        db.Add_Module_wise("AA:00:00:00:00:07", 1);
        db.Add_Main_Module("AA:00:00:00:00:08", "candela-8", "2", "CA-2");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ListView modules = main.getSupportFragmentManager().findFragmentByTag("Modules").getView().findViewById(R.id.Roomip);

        Ui.longPress(modules, 0);
        Ui.pick(0);
        // A name made only of spaces must be refused with a message, leaving the stored name
        // unchanged.
        rename("  ");
        Ui.until(() -> Ui.showing("Room Name Cannot be Blank...!"), 2000);
        assertEquals("candela-7", db.Get_Room_Name("AA:00:00:00:00:07"));
        Ui.longPress(modules, 0);
        Ui.pick(0);
        rename("Kitchen");
        Ui.until(() -> "Kitchen".equals(Ui.text(Ui.row(modules, 0), R.id.roomipview)), 2000);

        Ui.longPress(modules, 0);
        Ui.pick(1);
        ((MaterialDialog) Ui.dialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Ui.until(() -> modules.getAdapter().getCount() == 1, 2000);
        assertEquals("candela-8", Ui.text(Ui.row(modules, 0), R.id.roomipview));
        assertEquals(0, (int) db.Get_Switch_Count("AA:00:00:00:00:07"));
    }

    /**
     * Types the name into the rename dialog's RoomName field and confirms.
     */
    private static void rename(String name) {
        AlertDialog dialog = (AlertDialog) Ui.dialog();
        ((EditText) dialog.findViewById(R.id.RoomName)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
