package com.garrinor.edgeplus;

import android.os.Looper;
import android.support.v4.content.FileProvider;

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
}
