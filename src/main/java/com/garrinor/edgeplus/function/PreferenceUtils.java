/*
 * Reads and writes single string, int and boolean values in the app's default shared preferences,
 * and removes keys singly or in a batch. Each write opens a new editor and calls apply(), so the
 * in-memory value changes at once and the disk write follows later.
 */
package com.garrinor.edgeplus.function;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtils {
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    public PreferenceUtils(Context context) {
        pref = PreferenceManager.getDefaultSharedPreferences(context);
    }


    /**
     * The overload sets the stored type. A value written as an int must be read back with the int
     * getter, because reading a key as another type throws ClassCastException.
     */
    public void setPrefrences (String key, String value) {
        editor = pref.edit();
        editor.putString(key, value);
        editor.apply();
    }
    public void setPrefrences (String key, int value) {
        editor = pref.edit();
        editor.putInt(key, value);
        editor.apply();
    }
    public void setPrefrences (String key, boolean value) {
        editor = pref.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }


    public String getPrefrence (String key, String defaultValue) {
        return pref.getString(key, defaultValue);
    }
    public int getPrefrence (String key, int defaultValue) {
        return pref.getInt(key, defaultValue);
    }
    public boolean getPrefrence (String key, boolean defaultValue) {
        return pref.getBoolean(key, defaultValue);
    }


    /**
     * All keys are removed in one editor and a single apply(). An empty array applies no change.
     */
    public void deletePref (String[] array) {
        editor = pref.edit();
        for (int i = 0; i < array.length; i++) {
            editor.remove(array[i]);
        }
        editor.apply();
    }
    public void deletePref (String type) {
        editor = pref.edit();
        editor.remove(type);
        editor.apply();
    }
}
