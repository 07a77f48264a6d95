package com.garrinor.edgeplus;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.garrinor.edgeplus.function.Globalclass;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * The backend stand-in for tests: started once per JVM on a free port, the app pointed at it
 * (before function.Constant is first read), its tables put back before each test.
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
        // The screens of the test before may still be loading: their answers come in now, and
        // what they break on screens that are gone is left behind, before this test begins.
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        for (long end = System.currentTimeMillis() + 5000; pool.getActiveCount() > 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 100 && !Shadows.shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            try {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException leftOver) {
                // a callback of an earlier test's screen
            }
        }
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

    /** Signed in as DEMO, the session as LoginActivity leaves it. */
    public static Globalclass signIn() {
        Globalclass gc = (Globalclass) RuntimeEnvironment.getApplication();
        gc.setUserID("DEMO");
        gc.setToken("tk-7f3a91c2-demo");
        gc.setStaffName("Asha Mehta");
        gc.setEmp_code("E1001");
        gc.setLevel("1");
        gc.setLoginExeID("101");
        gc.setLoginMsoExeID("M101");
        gc.setLoginTeamID("11");
        gc.setLoginMsoTeamID("MT11");
        gc.setAllowEdgePlus("Y");
        gc.setLogin(true);
        return gc;
    }

    /** A menu screen opened as Bbmenubind opens it. */
    public static <T extends Activity> T open(Class<T> screen, String title) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("title", title)).setup().get();
    }

}
