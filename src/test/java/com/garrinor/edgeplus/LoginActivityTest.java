package com.garrinor.edgeplus;

import android.app.Dialog;
import android.widget.EditText;

import com.garrinor.edgeplus.function.Globalclass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTest {

    /** The login screen as the splash opens it, once its AppVersion check is answered. */
    static LoginActivity open() throws Exception {
        // The screen is built directly; waiting for its progress dialog to close stands in for the
        // splash having opened it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        StandIn.until(() -> !login.customProgressDialog.isShowing());
        return login;
    }

    static void signIn(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.etEmail)).setText(user);
        ((EditText) login.findViewById(R.id.etPass)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives an empty string when no dialog exists or the latest one is hidden, so callers can
        // compare without a null check.
        return d == null || !d.isShowing() ? "" : LaunchRun.texts(d.getWindow().getDecorView());
    }

    @Test
    public void signInOpensHomeAndKeepsTheSession() throws Exception {
        LoginActivity login = open();
        assertEquals("", dialogText());
        // The user is typed in lower case, yet the session and the login log both hold DEMO.
        signIn(login, "demo", "Demo@1234");
        // Waits for both the started activity and the login log row, which the sign-in produces
        // separately.
        StandIn.until(() -> shadowOf(login).peekNextStartedActivity() != null && !backend.table("app_login_log").isEmpty());

        assertEquals(Home.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The session lives on the application object, read here after the sign-in.
        Globalclass gc = (Globalclass) login.getApplication();
        assertEquals("DEMO", gc.getUserID());
        assertEquals("tk-7f3a91c2-demo", gc.getToken());
        assertEquals("Asha Mehta", gc.getStaffName());
        assertEquals("E1001", gc.getEmp_code());
        assertEquals("1", gc.getLevel());
        assertEquals("101", gc.getLoginExeID());
        assertEquals("DEMO", backend.table("app_login_log").get(0).get("USER_NAME"));
    }

    @Test
    public void emptyFieldsAreRefused() throws Exception {
        LoginActivity login = open();
        signIn(login, "", "");
        assertEquals("Please Enter Username", ShadowToast.getTextOfLatestToast());
        // The username check comes first; with it filled, an empty password gives the second
        // message.
        signIn(login, "DEMO", "");
        assertEquals("Please Enter Password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity login = open();
        signIn(login, "DEMO", "Demo@12345");
        StandIn.until(() -> "Invalid username or password.".equals(ShadowToast.getTextOfLatestToast()));
        // A refused sign-in starts no activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void newerServerVersionAsksForAnUpdate() throws Exception {
        // The setting is raised before the screen opens, so its version check finds a newer
        // version than the app's.
        backend.first("settings", "NAME", "APP_VERSION").put("VALUE", "5.1");
        open();
        assertTrue(dialogText().startsWith("New Update Available | Newer Version is available."));
    }

    @Test
    public void aFailedVersionCallIsAnErrorNotAnUpdate() throws Exception {
        // Removing the version row makes the version call fail, which must show an error rather
        // than an update prompt.
        backend.table("settings").removeIf(r -> "APP_VERSION".equals(r.get("NAME")));
        open();
        assertTrue(dialogText().startsWith("Something went wrong.Please try again."));
    }

    @Test
    public void forgotPasswordSendsTheRequest() throws Exception {
        LoginActivity login = open();
        login.findViewById(R.id.forgot_text).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.forgotpassword_edittext)).setText("DEMO");
        form.findViewById(R.id.savetext).performClick();
        // The message shows the mobile number masked to its last four digits.
        StandIn.until(() -> dialogText().contains("registered mobile number ******0001"));
        assertEquals("DEMO", backend.table("password_resets").get(0).get("USER_NAME"));
    }
}
