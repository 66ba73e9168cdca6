/*
 * Pages a list of course configuration names into fragments for a ViewPager, eight names to a
 * page. getItem takes the requested page's slice of the list and passes the names to a new
 * PageFragment through its argument Bundle. The fragment reads them back in onCreateView and shows
 * them in a grid. getItemPosition reports every page as gone, so when the pager is told the data
 * changed it rebuilds all pages from the current list.
 */
package cn.miteren.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import cn.miteren.bean.CourseAllBean;
import cn.miteren.gjszhuntiku.R;
import cn.miteren.utils.AppHelper;

import java.util.ArrayList;
import java.util.List;

/** The course arrangement: 8 entries a page. */
public class CourseConfigAdapter extends FragmentStatePagerAdapter {
    static final int PAGE_SIZE = 8;
    private List<CourseAllBean.CourseAllData.CourseConfig> configs = new ArrayList<>();

    public CourseConfigAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(List<CourseAllBean.CourseAllData.CourseConfig> configs) {
        this.configs = configs;
    }

    @Override
    public int getCount() {
        // This is ceiling division: 17 configs give (17 + 7) / 8 = 3 pages, 16 give 2, and an
        // empty list gives 0.
        return (configs.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public Fragment getItem(int position) {
        ArrayList<String> names = new ArrayList<>();
        // The page covers indexes from position*8 up to, but not including, the smaller of the
        // list size and (position+1)*8. For 17 configs, page 2 holds only index 16.
        for (int i = position * PAGE_SIZE; i < Math.min(configs.size(), (position + 1) * PAGE_SIZE); i++) {
            names.add(configs.get(i).Name);
        }
        Bundle args = new Bundle();
        // The names travel in the arguments Bundle rather than through a constructor, so the
        // framework can recreate the fragment with the same data.
        args.putStringArrayList("names", names);
        PageFragment page = new PageFragment();
        page.setArguments(args);
        return page;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on a data change, because
        // each page's contents depend on its slice of the current list.
        return POSITION_NONE;
    }

    /** One page of entries. */
    public static class PageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            GridView grid = (GridView) AppHelper.inflate(R.layout.page_course_config);
            grid.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_text, getArguments().getStringArrayList("names")));
            return grid;
        }
    }
}
