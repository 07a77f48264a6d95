/*
 * Checks the home screen for a user signed in as DEMO: banner, header, menu routing, password
 * change and logout. setUp keeps the global state from signIn, so tests can see the token, login
 * flag and user id that sign-out clears. changePassword fills the change dialog and returns the
 * password the backend then holds for DEMO, so a caller can tell a saved change from a refused
 * one.
 */
package com.garrinor.edgeplus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garrinor.edgeplus.adapters.Menu;
import com.garrinor.edgeplus.function.Globalclass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {
    /**
     * Global session from signIn; tests read its token, login flag and user id after sign-out.
     */
    Globalclass gc;
    Home home;

    /** Signed in as DEMO, and Home opened as the login opens it, with its menu and staff loaded. */
    @Before
    public void setUp() throws Exception {
        gc = StandIn.signIn();
        home = Robolectric.buildActivity(Home.class).setup().get();
        // Menu and staff arrive after setup, so the wait is for both the menu adapter and the
        // employee code.
        StandIn.until(() -> home.lv.getAdapter() != null && home.employeeCode.getText().length() > 0);
    }

    /**
     * Puts the same new password in both the new and the confirm fields. The backend is read right
     * after the click, so a refused change returns the old password.
     */
    String changePassword(String oldPassword, String newPassword) throws Exception {
        shadowOf(home).clickMenuItem(R.id.change_pass);
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.oldPassword)).setText(oldPassword);
        ((EditText) form.findViewById(R.id.newPassword)).setText(newPassword);
        ((EditText) form.findViewById(R.id.confirmPassword)).setText(newPassword);
        form.findViewById(R.id.savetext).performClick();
        return backend.first("users", "USERNAME", "DEMO").get("PASSWORD");
    }

    @Test
    public void homeShowsBannerStaffHeaderAndTheUsersMenu() throws Exception {
        // One banner page, with one indicator dot to match.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.bannerPager)).getAdapter().getCount());
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.indicator)).getChildCount());
        assertEquals("Welcome, Asha Mehta", ((TextView) home.findViewById(R.id.welecomeText)).getText().toString());
        assertEquals("Asha Mehta | E1001 | A", "" + home.USERNAME.getText() + " | " + home.employeeCode.getText() + " | " + home.headr_text.getText());

        // The loop below skips position 0 and casts every other row to Menu, so the count is that
        // first row plus 38 menu rows.
        assertEquals(1 + 38, home.lv.getCount());
        for (int i = 1; i < home.lv.getCount(); i++) {
            // The row whose screen id is "3" opens TopupActivity with the title "Top-up /
            // Renewal".
            if (((Menu) home.lv.getItemAtPosition(i)).getScreenId().equals("3")) {
                home.lv.getAdapter().getView(i, null, home.lv).performClick();
            }
        }
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TopupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Top-up / Renewal", next.getCharSequenceExtra("title").toString());
    }

    @Test
    public void changedPasswordSignsIn() throws Exception {
        changePassword("Demo@1234", "Asha#2027x");
        // The success dialog comes after the backend answer, so the test waits for its message.
        StandIn.until(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("successfully"));
        // Confirming signs the user out: Login starts and the token is emptied.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", gc.getToken());

        // Signing in again with the new password reaches Home, which proves the backend stored it.
        LoginActivity login = LoginActivityTest.open();
        LoginActivityTest.signIn(login, "DEMO", "Asha#2027x");
        // peek waits without consuming the started intent, which get then takes.
        StandIn.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(Home.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void badNewPasswordIsRefused() throws Exception {
        // The new password "asha2027" is refused with a toast, and the stored password keeps its
        // old value.
        assertEquals("Demo@1234", changePassword("Demo@1234", "asha2027"));
        assertEquals("Please enter valid new password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutReturnsToLogin() throws Exception {
        // Logout asks first. Yes returns to Login, clears the login flag and empties the user id.
        shadowOf(home).clickMenuItem(R.id.logOutbtn);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit application?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(gc.isLogin());
        assertEquals("", gc.getUserID());
    }
}
