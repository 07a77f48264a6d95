package com.garrinor.edgeplus;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrinor.edgeplus.adapters.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (its name is not a test's, so `mvn test` leaves it out):
 * <pre>mvn -q test -Dtest=LaunchRun [-Duser=DEMO -Dpassword=Demo@1234 [-Dscreen=3]] [-Dport=8780]</pre>
 * Starts the backend stand-in (on -Dport, else a free port) unless -Dedgeplus.server names a
 * server, launches SplashActivity under Robolectric with the location permission granted, and
 * prints each screen it reaches. With a user and password it signs in through the login screen;
 * with a screen id it clicks that row of the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchRun {
    static int toasts;
    static String last;

    @Test
    public void run() throws Exception {
        if (System.getProperty("edgeplus.server") == null) {
            Backend backend = new Backend(Backend.defaultData()).start(Integer.getInteger("port", 0));
            System.setProperty("edgeplus.server", backend.base);
            System.out.println("Backend stand-in at " + backend.base);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity login = follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        String user = System.getProperty("user");
        if (!(login instanceof LoginActivity) || user == null) {
            return;
        }
        ((EditText) login.findViewById(R.id.etEmail)).setText(user);
        ((EditText) login.findViewById(R.id.etPass)).setText(System.getProperty("password", ""));
        login.findViewById(R.id.login_button).performClick();
        Activity home = follow(login);
        String id = System.getProperty("screen");
        if (home == login || id == null) {
            return;
        }
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        follow(home);
        ListView menu = home.findViewById(R.id.bbmenu_listview);
        for (int i = 0; i < menu.getCount(); i++) {
            if (menu.getItemAtPosition(i) instanceof Menu && ((Menu) menu.getItemAtPosition(i)).getScreenId().equals(id)) {
                menu.setSelection(i);
                settle(home);
                menu.getChildAt(i - menu.getFirstVisiblePosition()).performClick();
                follow(home);
                return;
            }
        }
        System.out.println("No menu row with screen id " + id + " for this user.");
    }

    /**
     * Prints the screen once its work settles and builds the activity it starts, as long as one
     * starts; answers the last screen.
     */
    static Activity follow(Activity screen) throws Exception {
        while (true) {
            settle(screen);
            String line = "== " + screen.getClass().getSimpleName() + ": " + texts(screen.getWindow().getDecorView());
            if (!line.equals(last)) {
                System.out.println(line);
                last = line;
            }
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.getOwnerActivity() == screen) {
                    System.out.println("   dialog: " + texts(d.getWindow().getDecorView()));
                }
            }
            if (toasts < ShadowToast.shownToastCount()) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
            }
            Intent intent = shadowOf(screen).getNextStartedActivity();
            if (intent == null || intent.getComponent() == null) {
                return screen;
            }
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, intent).setup().get();
        }
    }

    /** Runs the main looper until the screen starts another or shows no wait dialog for a second. */
    static void settle(Activity screen) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        long quiet = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && shadowOf(screen).peekNextStartedActivity() == null
                && System.currentTimeMillis() - quiet < 1000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ProgressDialog && d.isShowing()) {
                    quiet = System.currentTimeMillis();
                }
            }
            Thread.sleep(50);
        }
    }

    /** The texts of the shown views under v, " | " between them (an empty field shows its hint). */
    static String texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return String.join(" | ", out);
    }

    static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            if (t.getTransformationMethod() instanceof PasswordTransformationMethod && !text.isEmpty()) {
                text = text.replaceAll(".", "*");
            }
            if (!text.trim().isEmpty()) {
                out.add(text.trim());
            } else if (t.getHint() != null) {
                out.add("[" + t.getHint() + "]");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
