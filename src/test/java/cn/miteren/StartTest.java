/*
 * Logs in as zhang through the login screen, then opens MainActivity and checks that its four
 * pages show the backend's course packages, practice days, latest notes and exam countdown.
 */
package cn.miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import cn.miteren.activity.Activity_Login;
import cn.miteren.activity.MainActivity;
import cn.miteren.gjszhuntiku.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void afterLoginTheFourPagesShowTheBackendData() throws Exception {
        Activity_Login login = Robolectric.setupActivity(Activity_Login.class);
        ((EditText) login.findViewById(R.id.login_username)).setText("zhang");
        login.findViewById(R.id.login_button).performClick();
        // A successful login finishes the login screen.
        assertTrue(login.isFinishing());

        final MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);
        assertEquals(4, pager.getAdapter().getCount());
        final RecyclerView courses = (RecyclerView) main.findViewById(R.id.fragment_course_rcv);
        final RecyclerView days = (RecyclerView) main.findViewById(R.id.activity_day_rcv);
        final RecyclerView notes = (RecyclerView) main.findViewById(R.id.latest_notes_recycleview);
        // The three lists fill from separate replies, so the wait covers all of them.
        Backend.waitFor(() -> courses.getAdapter().getItemCount() > 0 && days.getAdapter().getItemCount() > 0
                && notes.getAdapter().getItemCount() > 0);
        // 2 live packages, 2 course packages, 1 system class, 1 fast track, with 4 group headers
        assertEquals(10, courses.getAdapter().getItemCount());
        // Five practice days and three latest notes.
        assertEquals(5, days.getAdapter().getItemCount());
        assertEquals(3, notes.getAdapter().getItemCount());
        assertEquals("距离考试倒计时0天", ((TextView) main.findViewById(R.id.TV_DaoJiShi)).getText().toString());
    }
}
