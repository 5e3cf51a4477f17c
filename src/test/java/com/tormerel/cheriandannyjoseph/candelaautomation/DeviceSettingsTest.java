/*
 * Checks the device settings screen for time sync and device sharing, reached from the main menu
 * through the device list. One Module is started with CoAP and set an hour behind
 * (clockOffsetSeconds -3600). A second Module, at another address and never started, plays the
 * module off the phone's network. Results are read from the MaterialDialog the screen shows,
 * through title() and content(), and from the Module's own fields.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Module;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {
    private Module module;

    @After
    public void stop() throws Exception {
        Ui.finish(module);
    }

    @Test
    public void timeAndSharingAreSetOnTheModuleOnItsNetworkOnly() throws Exception {
        module = new Module("AA:00:00:00:00:09", "candela-9", "127.0.0.1", 2, "CA-2", "1.0").startCoap();
        module.clockOffsetSeconds = -3600;
        ActivityMain main = Ui.home(module, new Module("AA:00:00:00:00:10", "candela-10", "127.0.0.2", 1, "CA-1", "1.0"));
        shadowOf(main).clickMenuItem(R.id.action_device_settings);
        Device_List_Settings_View list = Ui.next(main, Device_List_Settings_View.class);
        ListView modules = list.findViewById(R.id.Roomip);
        Ui.tap(modules, 0);
        Device_Setting_Main_Activity settings = Ui.next(list, Device_Setting_Main_Activity.class);

        // Option 0 reads the module's date and time. Its text is kept so it can be compared after
        // the sync.
        settings.findViewById(R.id.lyt_time).performClick();
        Ui.pick(0);
        Ui.until(() -> "Date & Time".equals(title()), 8000);
        String before = content();
        settings.findViewById(R.id.lyt_time).performClick();
        // Option 1 syncs the time. After confirming, the module's offset must land at 19800
        // seconds, within 5 either way.
        Ui.pick(1);
        ((MaterialDialog) Ui.dialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Ui.until(() -> "The Time and Date Syn is Sucessfully".equals(content()), 8000);
        assertEquals(19800, module.clockOffsetSeconds, 5);
        settings.findViewById(R.id.lyt_time).performClick();
        Ui.pick(0);
        // Reading the time again must give text that differs from the first read, since the
        // module's clock was changed.
        Ui.until(() -> "Date & Time".equals(title()) && !before.equals(content()), 8000);

        settings.findViewById(R.id.lyt_allow_others).performClick();
        // Option 0 turns sharing on and option 1 turns it off. Each is checked both in the dialog
        // text and in module.sharing.
        Ui.pick(0);
        Ui.until(() -> "Device Sharing is Turned ON".equals(content()), 8000);
        assertTrue(module.sharing);
        settings.findViewById(R.id.lyt_allow_others).performClick();
        Ui.pick(1);
        Ui.until(() -> "Device Sharing is Turned OFF!".equals(content()), 8000);
        assertFalse(module.sharing);

        // A module off the phone's network
        Ui.tap(modules, 1);
        // Row 1 is the second module. Even a time read must be refused there with the same-network
        // message.
        Device_Setting_Main_Activity away = Ui.next(list, Device_Setting_Main_Activity.class);
        away.findViewById(R.id.lyt_time).performClick();
        Ui.pick(0);
        assertTrue(Ui.showing("You need to be in the same internal Network in order to change this configurations...!"));
    }

    /**
     * Returns an empty string while the current dialog is not a MaterialDialog, so Ui.until keeps
     * waiting instead of failing on a cast. content() below follows the same rule.
     */
    private static String title() {
        return Ui.dialog() instanceof MaterialDialog ? String.valueOf(((MaterialDialog) Ui.dialog()).getTitleView().getText()) : "";
    }

    private static String content() {
        return Ui.dialog() instanceof MaterialDialog ? String.valueOf(((MaterialDialog) Ui.dialog()).getContentView().getText()) : "";
    }
}
