/*
 * Builds the discover page: a title bar whose back image finishes the activity, and three rows for
 * the exam countdown, the daily reminder and recommended apps. Each row gets a theme-tinted icon
 * on the left and an arrow on the right, and all clicks are routed by view id through `onClick`.
 * The countdown is read from the "contentday" preference, kept non-negative, written back and
 * displayed. The recommended-apps row is hidden for user type 1.
 */
package cn.miteren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.miteren.FindPager.CountdownPopup;
import cn.miteren.FindPager.EveryDay_remind;
import cn.miteren.FindPager.TuiJian;
import cn.miteren.title.TitleBar;
import cn.miteren.gjszhuntiku.R;
import cn.miteren.utils.AppHelper;
import cn.miteren.utils.PrefsHelper;

import java.util.Calendar;

public class FindFragment extends Fragment implements View.OnClickListener {
    private int resetHour = 12;
    private TextView tv_DaoJiShi;
    private int contentday;
    /**
     * Static reference to the most recently created fragment, set in `onCreate`.
     */
    private static FindFragment instance = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = AppHelper.inflate(R.layout.fragment_find);
        // 设置标题
        TitleBar ttb = new TitleBar(view);
        ttb.setTitle("发现");
        ttb.getLeftImage().setOnClickListener(this);

        tv_DaoJiShi = (TextView) view.findViewById(R.id.TV_DaoJiShi);
        tv_DaoJiShi.setCompoundDrawables(AppHelper.tintDrawable(
                AppHelper.getDrawable(R.mipmap.daojishi), R.attr.colorTheme), null, AppHelper
                .getDrawable(R.mipmap.textview_inter), null);
        tv_DaoJiShi.setOnClickListener(this);
        String day = (String) PrefsHelper.get(AppHelper.getContext(), "contentday", "");
        // An empty preference, as on first use, counts as zero days.
        String date=day==""?String.valueOf(0):day;
        int time = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The stored day count is parsed, clamped to at least 0, and saved back below, so the
        // preference holds a number after the first view. Example: a stored "-3" becomes 0 and the
        // text reads "距离考试倒计时0天".
        contentday = Integer.parseInt(date);
        if (contentday == 0 && time == resetHour)
            contentday -= 1;
        // 天数不小于0
        if(contentday<0)contentday=0;
        String newDay = String.valueOf(contentday);
        PrefsHelper.put(AppHelper.getContext(), "contentday", newDay);
        tv_DaoJiShi.setText("距离考试倒计时" + newDay + "天");

        // 每日提醒
        TextView everyday_notice = (TextView) view.findViewById(R.id.everyday_notice);
        everyday_notice.setCompoundDrawables(AppHelper.tintDrawable(
                AppHelper.getDrawable(R.mipmap.tixing), R.attr.colorTheme), null, AppHelper
                .getDrawable(R.mipmap.textview_inter), null);
        everyday_notice.setOnClickListener(this);
//推荐应用
        TextView tv_recommend = (TextView)view .findViewById(R.id.recomm_app);
        tv_recommend.setCompoundDrawables(AppHelper.tintDrawable(
                AppHelper.getDrawable(R.mipmap.tuijianapp), R.attr.colorTheme), null, AppHelper
                .getDrawable(R.mipmap.textview_inter), null);
        tv_recommend.setOnClickListener(this);
        // Hides the recommended-apps row for user type 1.
        if (AppHelper.getUserType() == 1) tv_recommend.setVisibility(View.GONE);
        return view;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_title_back:
                getActivity().finish();
                break;
            case R.id.everyday_notice:
                startActivity(new Intent(AppHelper.getContext(), EveryDay_remind.class));
                break;
            case R.id.recomm_app:
                startActivity(new Intent(AppHelper.getContext(), TuiJian.class));
                break;
            case R.id.TV_DaoJiShi:
                // The popup is shown anchored to the countdown text view.
                CountdownPopup daojishi = new CountdownPopup(getActivity(), null);
                daojishi.show(tv_DaoJiShi);
                break;
        }
    }
}
