/*
 * Shows a focusable drop-down that starts with the saved "contentday" value. Its OK button saves
 * the entered day count, rewrites the anchor text and closes the popup. show must run before OK is
 * tapped, because onClick writes to the TextView that show stores.
 */
package cn.miteren.FindPager;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.miteren.gjszhuntiku.R;
import cn.miteren.utils.AppHelper;
import cn.miteren.utils.PrefsHelper;

/** Lets the user enter the days left until the exam, stored under "contentday" and shown on the countdown view. */
public class CountdownPopup extends PopupWindow implements View.OnClickListener {
    private final EditText daysEdit;
    private TextView countdownText;

    public CountdownPopup(Context context, PopupWindow.OnDismissListener onDismiss) {
        // The true argument makes the popup focusable, so its EditText can take keyboard input.
        super(AppHelper.inflate(R.layout.popup_countdown), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOnDismissListener(onDismiss);
        daysEdit = (EditText) getContentView().findViewById(R.id.countdown_days);
        daysEdit.setText((String) PrefsHelper.get(AppHelper.getContext(), "contentday", ""));
        getContentView().findViewById(R.id.countdown_ok).setOnClickListener(this);
    }

    public void show(TextView anchor) {
        countdownText = anchor;
        showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        String days = daysEdit.getText().toString().trim();
        // A blank entry changes neither the stored value nor the anchor text, but the popup still
        // closes.
        if (!TextUtils.isEmpty(days)) {
            // Parsing and formatting again normalizes the entry, so "007" is stored and shown as
            // "7". Text that is not an integer makes parseInt throw NumberFormatException.
            String day = String.valueOf(Integer.parseInt(days));
            PrefsHelper.put(AppHelper.getContext(), "contentday", day);
            countdownText.setText("距离考试倒计时" + day + "天");
        }
        dismiss();
    }
}
