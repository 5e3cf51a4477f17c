/*
 * Checks push messages, per-switch notification flags and the notification list against a
 * VendorServer started fresh before each test with one known account. The first test calls the
 * FirebaseMessagingService callbacks directly. It reads the token from the "MyPref" preferences
 * and the posted notification from the shadow NotificationManager. The second test sets a username
 * in "MyPref", flips switches on Notifcation_List_Activity, and checks both the local flags in
 * Database and the server's notificationFlags. The third queues server notifications and reads
 * them from the main screen's Notification section, for a known user and for one with none.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import com.google.firebase.messaging.RemoteMessage;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.Database;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.FirebaseMessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * MAC of the module written in the switch-flag test, which also appears in each server flag
     * entry.
     */
    private static final String MAC = "AA:00:00:00:00:20";
    private VendorServer server;

    @Before
    public void start() throws Exception {
        server = new VendorServer().start();
        // The account key is the username the tests put in "MyPref", so any other username is
        // unknown to the server.
        server.accounts.put("anna@example.com", new String[]{"anna@example.com", "secret1", "9876543210", "Anna"});
    }

    @After
    public void stop() throws Exception {
        Ui.finish(server);
    }

    @Test
    public void pushTokenIsKeptAndAMessageShowsANotificationThatOpensMain() {
        FirebaseMessagingService service = Robolectric.buildService(FirebaseMessagingService.class).create().get();
        // A new token must be saved under "Token" in the "MyPref" preferences.
        service.onNewToken("token-1");
        assertEquals("token-1", Ui.app().getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("Token", null));

        Bundle data = new Bundle();
        // The bundle carries a notification body. The shown notification must use it as its text,
        // and its content intent must open ActivityMain.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.body", "Kitchen light turned on");
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) Ui.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Kitchen light turned on", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(ActivityMain.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // A message with a data payload alone shows nothing and does not stop the service
        service.onMessageReceived(new RemoteMessage(new Bundle()));
        // A message with an empty bundle must post nothing, leaving the count at one.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void switchNotificationsFollowTheServerAndARefusalChangesNothing() {
        Database db = new Database(Ui.app());
        db.Add_Main_Module(MAC, "candela-20", "2", "CA-2");
        // Two switch rows give the list two toggles, checked locally as Switch1 and Switch2.
        db.Add_Module_wise(MAC, 1);
        db.Add_Module_wise(MAC, 2);
        Robolectric.buildService(FirebaseMessagingService.class).get().onNewToken("token-2");
        Ui.app().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("Username", "anna@example.com").commit();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_device_settings);
        Device_List_Settings_View list = Ui.next(main, Device_List_Settings_View.class);
        Ui.tap(list.findViewById(R.id.Roomip), 0);
        Device_Setting_Main_Activity settings = Ui.next(list, Device_Setting_Main_Activity.class);
        settings.findViewById(R.id.lyt_notifcation).performClick();
        Notifcation_List_Activity flags = Ui.next(settings, Notifcation_List_Activity.class);
        ListView switches = flags.findViewById(R.id.RoomSwitch);

        toggle(switches, 0, true);
        Ui.until(() -> db.Get_Switch_Notification(MAC, "Switch1"), 8000);
        toggle(switches, 1, true);
        Ui.until(() -> db.Get_Switch_Notification(MAC, "Switch2"), 8000);
        // Each server flag entry is the username, the MAC and the switch number separated by
        // spaces.
        assertTrue(server.notificationFlags.contains("anna@example.com " + MAC + " 2"));
        toggle(switches, 0, false);
        Ui.until(() -> !db.Get_Switch_Notification(MAC, "Switch1"), 8000);
        // Turning switch 1 off must clear it locally and remove its entry on the server.
        assertFalse(server.notificationFlags.contains("anna@example.com " + MAC + " 1"));

        // A user the server does not know is refused: neither side changes
        Ui.app().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("Username", "eve@example.com").commit();
        // Under an unknown username the server refuses. The local flag for Switch1 stays off, and
        // the server keeps its one entry, for switch 2.
        toggle(switches, 0, true);
        assertFalse(db.Get_Switch_Notification(MAC, "Switch1"));
        assertEquals(1, server.notificationFlags.size());
    }

    @Test
    public void theNotificationSectionListsTheServersNotificationsOrTheEmptyText() {
        // Two notifications are queued for the known user. The list must show them in this order,
        // with a message and a time per row.
        server.notify("anna@example.com", "Kitchen light turned on", "17/12/2026 10:00");
        server.notify("anna@example.com", "Hall fan turned off", "17/12/2026 10:05");
        Ui.app().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("Username", "anna@example.com")
                .putString("Token", "token-3").commit();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        View section = main.getSupportFragmentManager().findFragmentByTag("Notification").getView();
        ListView list = section.findViewById(R.id.Notifications);
        Ui.until(() -> list.getAdapter() != null, 8000);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Hall fan turned off", Ui.text(Ui.row(list, 1), R.id.txt_notification_msg));
        assertEquals("17/12/2026 10:05", Ui.text(Ui.row(list, 1), R.id.txt_notification_time));
        // With notifications present, the empty text is hidden.
        assertEquals(View.INVISIBLE, section.findViewById(R.id.empty).getVisibility());

        Ui.app().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("Username", "ben@example.com").commit();
        // A fresh activity under a user with no notifications must still get an adapter and show
        // the empty text.
        ActivityMain other = Robolectric.buildActivity(ActivityMain.class).setup().get();
        View empty = other.getSupportFragmentManager().findFragmentByTag("Notification").getView();
        Ui.until(() -> ((ListView) empty.findViewById(R.id.Notifications)).getAdapter() != null, 8000);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty).getVisibility());
    }

    /** Flips a switch's notifications and waits, as a user would, until the request is done. */
    private static void toggle(ListView switches, int row, boolean on) {
        ((Switch) Ui.row(switches, row).findViewById(R.id.notificationstatus)).setChecked(on);
        // Returns only once Ui.dialog() is no longer showing, so the next step sees the outcome of
        // this toggle. Otherwise the wait fails after 8000 ms.
        Ui.until(() -> !Ui.dialog().isShowing(), 8000);
    }
}
