/*
 * Looks up the title bar's views once in the root view and hands them out; only the title text has
 * a setter, while callers set up the images and the count badge themselves.
 */
package cn.miteren.title;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miteren.gjszhuntiku.R;

/** The title bar views (layout title_bar) inside a page's root view. */
public class TitleBar {
    private final TextView titleText;
    private final ImageView leftImage;
    private final ImageView rightImage;
    private final TextView countText;

    public TitleBar(View root) {
        // Each lookup happens once here, so the root must already hold the title bar views when
        // the bar is built.
        titleText = (TextView) root.findViewById(R.id.textview_title);
        leftImage = (ImageView) root.findViewById(R.id.imageview_title_back);
        rightImage = (ImageView) root.findViewById(R.id.imageView_title_right);
        countText = (TextView) root.findViewById(R.id.textview_title_count);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public ImageView getLeftImage() {
        return leftImage;
    }

    public ImageView getRightImage() {
        return rightImage;
    }

    /** The cart-count badge. */
    public TextView getCountText() {
        return countText;
    }
}
