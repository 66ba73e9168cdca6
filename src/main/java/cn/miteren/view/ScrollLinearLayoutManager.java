package cn.miteren.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** The vertical list layout of the notes page. */
public class ScrollLinearLayoutManager extends LinearLayoutManager {
    public ScrollLinearLayoutManager(Context context) {
        super(context);
    }
}
