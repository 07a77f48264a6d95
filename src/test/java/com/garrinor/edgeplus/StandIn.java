package com.garrinor.edgeplus;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.garrinor.edgeplus.function.Globalclass;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.assertEquals;

/**
 * The backend stand-in for tests: started once per JVM on a free port, the app pointed at it
 * (before function.Constant is first read), its tables put back before each test. With the one
 * sign-in, the one menu-screen opener and the one opener of the screen that the app started.
 */
public final class StandIn {
    static Backend backend;

    private StandIn() {
    }

    public static Backend start() throws Exception {
        if (backend == null) {
            backend = new Backend(Backend.defaultData()).start(0);
            System.setProperty("edgeplus.server", backend.base);
        }
        // Each test waits for its own loads (AppTest). Whatever an earlier test left under way runs
        // now, and what its callbacks throw fails this test rather than going unseen.
        settle();
        backend.reset();
        // FileProvider keeps each authority's roots in a static cache, made under the first
        // test's storage folders; each test has new ones.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        return backend;
    }

    /** Runs the main looper while background work (AsyncTask, Volley) goes on, until done holds. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Runs the main looper until the loads that the screens set going have answered and their
     * callbacks have run: no AsyncTask or Volley thread at work and no task due on the looper,
     * three looks in a row. What a callback throws is thrown here.
     */
    public static void settle() throws InterruptedException {
        until(quiet());
    }

    /** Holds once no load has been at work three looks in a row (a new count for each wait). */
    static BooleanSupplier quiet() {
        AtomicInteger quiet = new AtomicInteger();
        return () -> {
            quiet.set(loading() ? 0 : quiet.get() + 1);
            return quiet.get() == 3;
        };
    }

    static boolean loading() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            boolean worker = t.getName().startsWith("AsyncTask #") || t instanceof NetworkDispatcher || t instanceof CacheDispatcher;
            if (worker && (t.getState() == Thread.State.RUNNABLE || t.getState() == Thread.State.BLOCKED)) {
                return true;
            }
        }
        return !Shadows.shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** Signed in as DEMO. */
    public static Globalclass signIn() {
        return signIn("DEMO");
    }

    /**
     * Signed in as the user, the session as LoginActivity leaves it: the login's token and staff,
     * then Get_Executive_Level's row.
     */
    public static Globalclass signIn(String user) {
        Globalclass gc = (Globalclass) RuntimeEnvironment.getApplication();
        Map<String, String> login = backend.first("users", "USERNAME", user), exe = backend.first("executives", "USERNAME", user);
        Map<String, String> staff = backend.first("staff", "STAFF_ID", login.get("STAFF_ID"));
        gc.setUserID(user);
        gc.setPassword(login.get("PASSWORD"));
        gc.setToken(login.get("TOKEN"));
        gc.setStaffName(staff.get("STAFF_NAME"));
        gc.setEmp_code(staff.get("EMP_CODE"));
        gc.setLevel(exe.get("TEAM_LEVEL"));
        gc.setLoginExeID(exe.get("EXECUTIVE_ID"));
        gc.setLoginMsoExeID(exe.get("EXECUTIVE_MSO_ID"));
        gc.setLoginTeamID(exe.get("TEAM_ID"));
        gc.setLoginMsoTeamID(exe.get("TEAM_MSO_ID"));
        gc.setLoginExeTeamType(exe.get("EXECUTIVE_TYPE_CODE"));
        gc.setAllowMultipleMobile(exe.get("ALLOW_MULTI_MOBILE"));
        gc.setAllowEdgePlus(exe.get("ALLOW_EDGE_PLUS"));
        gc.setLogin(true);
        return gc;
    }

    /** The location permission granted, location on and a GPS fix at hand. */
    public static void located() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(lm).setLocationEnabled(true);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.0225);
        fix.setLongitude(72.5714);
        fix.setTime(System.currentTimeMillis());
        Shadows.shadowOf(lm).simulateLocation(fix);
    }

    /** A menu screen opened as Bbmenubind opens it, once the loads it starts have answered. */
    public static <T extends Activity> T open(Class<T> screen, String title) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("title", title)).setup().get();
        settle();
        return activity;
    }

    /** The screen that the app started last, opened with that intent, once the loads it starts have answered. */
    public static <T extends Activity> T next(Class<T> screen) throws InterruptedException {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** Ticks the first lot that the list shows, as a user taps it, and gives the quantity used; the add dialog, still open. */
    static Dialog tickFirstLot(ListView lots, int tick, String quantity) {
        View box = lots.getAdapter().getView(0, null, lots).findViewById(tick);
        box.setPressed(true); // a user's own tap, which some lists ask for
        box.performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.qua_edt)).setText(quantity);
        return add;
    }

    /** The intent as another activity gets it on a device: its extras copied through a Parcel. */
    public static Intent parceled(Intent intent) {
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    /**
     * Spinners select as real ones do, after a layout and with the row's view (the screens read
     * the code from that view), for the tests that the rule rules.
     */
    public static TestRule realSpinners() {
        return new ExternalResource() {
            @Override
            protected void before() {
                System.setProperty("robolectric.useRealSpinnerSelection", "true");
            }

            @Override
            protected void after() {
                System.clearProperty("robolectric.useRealSpinnerSelection");
            }
        };
    }
}
