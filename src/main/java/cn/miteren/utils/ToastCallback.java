/*
 * Keeps a Context so that callers can show a short toast with just a message.
 */
package cn.miteren.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastCallback {
    private final Context context;

    public ToastCallback(Context context) {
        this.context = context;
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
