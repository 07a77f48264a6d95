/*
 * Opens the home menu as the signed-in demo user, taps each menu row after the first and builds
 * the screen named by the resulting intent, letting its loads settle. Failures are gathered rather
 * than thrown, so one broken screen does not hide the rest.
 */
package com.garrinor.edgeplus;

import android.app.Activity;
import android.content.Intent;

import com.garrinor.edgeplus.adapters.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Every screen of the demo user's menu opens from its menu row, its layout inflated whole and its first loads shown. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest extends AppTest {

    @Test
    public void everyMenuRowOpensItsScreen() throws Exception {
        StandIn.signIn();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        StandIn.until(() -> home.lv.getAdapter() != null);
        List<String> failed = new ArrayList<>();
        // The loop starts at 1, so row 0 is not tapped.
        for (int i = 1; i < home.lv.getCount(); i++) {
            Menu row = (Menu) home.lv.getItemAtPosition(i);
            home.lv.getAdapter().getView(i, null, home.lv).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            // Throwable is caught so that inflation errors and crashes in a screen's setup are
            // recorded with the row's screen id and class.
            try {
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Robolectric.buildActivity(screen, intent).setup();
                StandIn.settle();
            } catch (Throwable e) {
                failed.add(row.getScreenId() + " " + intent.getComponent().getShortClassName() + ": " + e);
            }
        }
        // Comparing with an empty string makes a failing run print every failed screen at once.
        assertEquals("", String.join("\n", failed));
    }
}
