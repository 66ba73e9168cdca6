/*
 * Sets a layout and builds a TitleBar over the content view. Subclasses call setContent in
 * onCreate and get the bar back for further setup.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.view.View;

import cn.miteren.title.TitleBar;

/** A screen with the title bar, whose back view closes it. */
public class TitleActivity extends Activity {

    protected TitleBar setContent(int layoutRes, String title) {
        setContentView(layoutRes);
        // The bar is built from android.R.id.content, so it finds its views in the layout set just
        // before.
        TitleBar titleBar = new TitleBar(findViewById(android.R.id.content));
        titleBar.setTitle(title);
        titleBar.getLeftImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return titleBar;
    }
}
