package cn.miteren.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/** A dialog of the given theme showing the given view. */
public class CustomDialog extends Dialog {
    public CustomDialog(Context context, int themeResId, View content) {
        super(context, themeResId);
        setContentView(content);
    }
}
