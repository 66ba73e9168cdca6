/*
 * A non-cancelable dialog showing a message text; show(int) sets the text from a string resource
 * before showing.
 */
package cn.miteren.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.miteren.gjszhuntiku.R;

/** The loading indicator: show() with the default message, show(res) with another. */
public class LoadingDialog extends Dialog {
    private final TextView messageText;

    public LoadingDialog(Context context) {
        super(context, R.style.customDialog);
        // Inflated through AppHelper's stored context, so AppHelper.init must have run.
        View view = AppHelper.inflate(R.layout.dialog_loading);
        messageText = (TextView) view.findViewById(R.id.loading_text);
        setContentView(view);
        setCancelable(false);
    }

    public void show(int msgStringRes) {
        messageText.setText(msgStringRes);
        show();
    }
}
