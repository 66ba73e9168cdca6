/*
 * Shows the shared title layout under the heading 推荐应用, and the title bar's back view closes the
 * screen.
 */
package cn.miteren.FindPager;

import android.os.Bundle;

import cn.miteren.activity.TitleActivity;
import cn.miteren.gjszhuntiku.R;

/** The recommended apps screen. */
public class TuiJian extends TitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_title, "推荐应用");
    }
}
