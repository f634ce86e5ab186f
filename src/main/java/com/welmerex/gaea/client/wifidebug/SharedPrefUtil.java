/*
 * Keeps the wifi debug connection state in the private wifi_debug preferences file: a connected
 * flag, the server IP and the port, each read back with a default when absent.
 */
package com.welmerex.gaea.client.wifidebug;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtil {
    private static final String PREF_FILE_NAME = "wifi_debug";
    private static final String PREF_FIELD_CONNECTED = "connected";
    /**
     * Public because callers pass it as the key to saveString and getString.
     */
    public static final String PREF_FIELD_IP = "ip";
    private static final String PREF_FIELD_PORT = "port";

    /**
     * Returns false until a value has been saved.
     */
    public static boolean loadBoolean(Context context) {
        SharedPreferences pref =
                context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean(PREF_FIELD_CONNECTED, false);
    }

    /**
     * Returns the saved IP, or an empty string if none was saved; it reads the same key as
     * getString with PREF_FIELD_IP.
     */
    public static String loadString(Context context) {
        SharedPreferences pref =
                context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return pref.getString(PREF_FIELD_IP, "");
    }
    
    /**
     * Port 0 means no port has been saved.
     */
    public static int loadInt(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return pref.getInt(PREF_FIELD_PORT, 0);
    }

    public static void saveBoolean(Context context, boolean isConnected) {
        SharedPreferences pref =
                context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PREF_FIELD_CONNECTED, isConnected);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        editor.apply();
    }

    /**
     * Unlike the other savers, the key here is chosen by the caller.
     */
    public static void saveString(Context context, String field, String value) {
        SharedPreferences pref =
                context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(field, value);
        editor.apply();
    }
    
    public static String getString(Context context, String field) {
        SharedPreferences pref =
                context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return pref.getString(field, "");
    }
    
    public static void saveInt(Context context, int value) {
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(PREF_FIELD_PORT, value);
        editor.apply();
    }
}
