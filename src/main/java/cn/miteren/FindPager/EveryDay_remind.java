/*
 * Shows the shared title layout under the heading 每日提醒, and the title bar's back view closes the
 * screen.
 */
package cn.miteren.FindPager;

import android.os.Bundle;

import cn.miteren.activity.TitleActivity;
import cn.miteren.gjszhuntiku.R;

/** The daily reminder screen. */
public class EveryDay_remind extends TitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_title, "每日提醒");
    }
}
