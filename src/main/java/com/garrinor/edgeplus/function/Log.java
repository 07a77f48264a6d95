package com.garrinor.edgeplus.function;

/**
 * The app's log calls; each one passes straight to android.util.Log.
 */
public class Log {

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }
}
