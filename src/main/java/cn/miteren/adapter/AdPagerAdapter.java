/*
 * Supplies one ImageView per ad to a ViewPager and loads each image through AppHelper.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.miteren.bean.StudyADBean;
import cn.miteren.utils.AppHelper;

import java.util.ArrayList;
import java.util.List;

/** The ad banner: one page an ad, showing its image. */
public class AdPagerAdapter extends PagerAdapter {
    private final Context context;
    private List<StudyADBean.Ad> ads = new ArrayList<>();

    public AdPagerAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<StudyADBean.Ad> ads) {
        // The given list is kept by reference, and the pager rebuilds its pages only after
        // notifyDataSetChanged.
        this.ads = ads;
    }

    @Override
    public int getCount() {
        // The count is read from the list on each call, so a null list passed to setData would
        // throw here.
        return ads.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setContentDescription(ads.get(position).Title);
        AppHelper.loadImage(imageView, ads.get(position).ImgUrl);
        // The view is both added to the container and returned as the page key, which is why
        // isViewFromObject compares the two directly.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every page be destroyed and rebuilt on notifyDataSetChanged, so a
        // new ad list replaces all images.
        return POSITION_NONE;
    }
}
