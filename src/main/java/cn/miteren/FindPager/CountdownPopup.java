package cn.miteren.FindPager;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.miteren.gjszhuntiku.R;
import cn.miteren.utils.AppHelper;
import cn.miteren.utils.PrefsHelper;

/** Lets the user enter the days left until the exam, stored under "contentday". */
public class CountdownPopup extends PopupWindow implements View.OnClickListener {
    private final EditText daysEdit;

    public CountdownPopup(Context context, PopupWindow.OnDismissListener onDismiss) {
        super(AppHelper.inflate(R.layout.popup_countdown), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOnDismissListener(onDismiss);
        daysEdit = (EditText) getContentView().findViewById(R.id.countdown_days);
        daysEdit.setText((String) PrefsHelper.get(AppHelper.getContext(), "contentday", ""));
        getContentView().findViewById(R.id.countdown_ok).setOnClickListener(this);
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        String days = daysEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(days)) {
            PrefsHelper.put(AppHelper.getContext(), "contentday", String.valueOf(Integer.parseInt(days)));
        }
        dismiss();
    }
}
