/*
 * Reads and writes one private preferences file, choosing the typed getter or putter by the
 * runtime class of the default or value.
 */
package cn.miteren.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings in SharedPreferences. A value comes back with the type of its default, and a missing
 * key gives the default object itself.
 */
public class PrefsHelper {
    private static final String NAME = "config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // Any other default, a String or null, reads a string; a default of another type throws
        // ClassCastException here.
        return sp.getString(key, (String) defaultValue);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type is stored as its toString(); a Double 1.5 is saved as the string
            // "1.5" and must be read back with a String default.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply() writes asynchronously, but reads in this process see the new value at once.
        editor.apply();
    }
}
