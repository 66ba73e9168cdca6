/*
 * Writes debug lines to Android's log under one fixed tag.
 */
package cn.miteren.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "gjszhuntiku";

    public static void log(String msg) {
        Log.d(TAG, "" + msg);
    }
}
