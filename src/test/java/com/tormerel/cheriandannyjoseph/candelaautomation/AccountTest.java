/*
 * Robolectric tests that open the register and reset-password screens from ActivityMain's menu,
 * fill their fields, click their buttons, and then check both what the screens show and what the
 * VendorServer's accounts map holds. Each account is a four-string array: email, password, mobile,
 * name, at indexes 0 to 3. A new server and main activity are made before every test; the third
 * test closes the server to see how the screens behave when it cannot be reached.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private VendorServer server;
    private ActivityMain main;

    @Before
    public void start() throws Exception {
        server = new VendorServer().start();
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    @After
    public void stop() throws Exception {
        Ui.finish(server);
    }

    @Test
    public void registrationChecksFieldsStoresUsernameAndRefusesATakenEmail() {
        Register_Activity_View register = openRegister();
        // Every field gets a value the screen rejects and the name is left empty, so all four
        // error texts are expected at once.
        fill(register, R.id.txt_email, "not-an-email");
        fill(register, R.id.txt_mobile, "12345");
        fill(register, R.id.txt_password, "abc");
        register.findViewById(R.id.btn_signup).performClick();
        Ui.run(300);
        assertEquals("enter a valid email address", error(register, R.id.txt_email));
        assertEquals("enter a valid Mobile Number", error(register, R.id.txt_mobile));
        assertEquals("between 4 and 10 alphanumeric characters", error(register, R.id.txt_password));
        assertEquals("Name cannot be Blank", error(register, R.id.txt_name));
        // The field checks stop the request, so the accounts map stays empty.
        assertTrue(server.accounts.isEmpty());

        signUp(register, "anna@example.com", "9876543210", "secret1", "Anna");
        Ui.until(() -> shadowOf(register).peekNextStartedActivity() != null, 8000);
        Ui.next(register, ActivityMain.class);
        // The screen saves the email as "Username" in MyPref, the same preference
        // NotifcationFragment sends with its request.
        assertEquals("anna@example.com", register.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("Username", null));
        assertEquals("Anna", server.accounts.get("anna@example.com")[3]);

        Register_Activity_View again = openRegister();
        signUp(again, "anna@example.com", "9876543211", "other12", "Anne");
        Ui.until(() -> Ui.showing("Email Already Registered"), 8000);
        // The stored mobile is still the first one, so the refused sign-up did not overwrite the
        // account.
        assertEquals("9876543210", server.accounts.get("anna@example.com")[2]);
    }

    @Test
    public void passwordResetForAKnownMobileOpensMainAndAnUnknownOneIsRefused() {
        // The account goes into the map directly, with mobile 9000000001, so this test needs no
        // sign-up first.
        server.accounts.put("ben@example.com", new String[]{"ben@example.com", "old1", "9000000001", "Ben"});
        ResetPassword_Activity reset = resetPassword("9000000002", "new123");
        Ui.until(() -> Ui.showing("Please Check The Mobile Number. Else Contact Us"), 8000);
        assertEquals("old1", server.accounts.get("ben@example.com")[1]);

        // Only the mobile is refilled; the password field still holds "new123" from the first
        // attempt, the value expected below.
        fill(reset, R.id.txt_mobile, "9000000001");
        reset.findViewById(R.id.btn_reset).performClick();
        Ui.until(() -> shadowOf(reset).peekNextStartedActivity() != null, 8000);
        Ui.next(reset, ActivityMain.class);
        assertEquals("new123", server.accounts.get("ben@example.com")[1]);
        assertNull(error(reset, R.id.txt_mobile));
    }

    @Test
    public void anUnreachableServerRegistersNobodyAndResetsNothing() throws Exception {
        server.close();
        Register_Activity_View register = openRegister();
        signUp(register, "anna@example.com", "9876543210", "secret1", "Anna");
        // With no server, the register screen shows the same text as for a taken email, saves no
        // username and starts no screen.
        Ui.until(() -> Ui.showing("Email Already Registered"), 8000);
        assertNull(register.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("Username", null));
        assertNull(shadowOf(register).peekNextStartedActivity());

        ResetPassword_Activity reset = resetPassword("9000000001", "new123");
        Ui.until(() -> Ui.showing("Please Check The Mobile Number. Else Contact Us"), 8000);
        assertNull(shadowOf(reset).peekNextStartedActivity());
    }

    /** Opens the reset screen from the menu and sends the mobile and new password. */
    private ResetPassword_Activity resetPassword(String mobile, String password) {
        shadowOf(main).clickMenuItem(R.id.action_reset_password);
        ResetPassword_Activity reset = Ui.next(main, ResetPassword_Activity.class);
        fill(reset, R.id.txt_mobile, mobile);
        fill(reset, R.id.txt_password, password);
        reset.findViewById(R.id.btn_reset).performClick();
        return reset;
    }

    private Register_Activity_View openRegister() {
        shadowOf(main).clickMenuItem(R.id.action_register);
        return Ui.next(main, Register_Activity_View.class);
    }

    /**
     * Fills all four fields and clicks sign up without waiting; each caller then waits for the
     * result it expects.
     */
    private static void signUp(Register_Activity_View register, String email, String mobile, String password, String name) {
        fill(register, R.id.txt_email, email);
        fill(register, R.id.txt_mobile, mobile);
        fill(register, R.id.txt_password, password);
        fill(register, R.id.txt_name, name);
        register.findViewById(R.id.btn_signup).performClick();
    }

    private static void fill(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /**
     * Gives null when the field has no error set, so assertNull can check for a field without
     * error.
     */
    private static String error(Activity screen, int field) {
        CharSequence error = ((EditText) screen.findViewById(field)).getError();
        return error == null ? null : error.toString();
    }
}
