/*
 * Hosts four fragments in a ViewPager: course, daily practice, latest notes for the saved subject,
 * and find.
 */
package cn.miteren.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import cn.miteren.fragment.CourseFragment;
import cn.miteren.fragment.EveryDayExciseFragment;
import cn.miteren.fragment.FindFragment;
import cn.miteren.fragment.LatestNotesFragment;
import cn.miteren.gjszhuntiku.R;
import cn.miteren.utils.AppHelper;

/** The start: the course, daily practice, latest notes and find pages. */
public class MainActivity extends FragmentActivity {
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The fragments are created once and getItem returns them. LatestNotesFragment gets the
        // subject id that is saved when this activity is created.
        final Fragment[] pages = {new CourseFragment(), new EveryDayExciseFragment(),
                LatestNotesFragment.newInstance(AppHelper.getSubjectId()), new FindFragment()};
        pager = (ViewPager) findViewById(R.id.main_pager);
        // The limit equals the page count, so all four pages stay created and none is destroyed
        // while swiping.
        pager.setOffscreenPageLimit(pages.length);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
    }
}
