/*
 * Robolectric tests of the splash screen: with location granted it shows the version and then
 * starts LoginActivity, and with location denied it shows a dialog that can't be cancelled and
 * whose button finishes the screen. Each test builds the activity and drives its permission path.
 */
package com.garrinor.edgeplus;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTest {

    @Test
    public void startShowsVersionAndOpensLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted on the application before the activity is built, so the splash
        // finds it already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(splash.findViewById(R.id.progressBar));
        assertEquals("5.0", ((TextView) splash.findViewById(R.id.vrsntext)).getText().toString());

        ShadowActivity shadow = shadowOf(splash);
        // The login screen is started after a delay or a background step, so the test runs the
        // looper until a started activity appears.
        StandIn.until(() -> shadow.peekNextStartedActivity() != null);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Once the next screen is started the progress bar is hidden.
        assertEquals(View.GONE, splash.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void deniedLocationShowsTheBlockingDialog() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The request the splash made on start; its request code and permissions are passed back
        // unchanged.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // Answers that request as if the user had refused.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Location permission required. Kindly enable location permission.", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the button's posted handler so the finish can take effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }
}
