/*
 * Tests three tabs of MainActivity against the local backend: the daily practice list, the latest
 * notes list and the find page. open() builds the activity and waits for the practice days; row()
 * waits for laid-out children; paper() consumes the next started activity, checks that it is the
 * test paper, builds it and returns its title and question text joined by "|". User, subject and
 * visitor settings go into shared prefs before a reload, which a bus post, a page switch or pause
 * and resume then triggers.
 */
package cn.miteren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.miteren.FindPager.EveryDay_remind;
import cn.miteren.FindPager.TuiJian;
import cn.miteren.activity.Activity_Login;
import cn.miteren.activity.MainActivity;
import cn.miteren.gjszhuntiku.R;
import cn.miteren.retrofit.testpaper.NewTestPaperActivity;
import cn.miteren.utils.AppHelper;
import cn.miteren.utils.PrefsHelper;
import cn.miteren.utils.RxBus;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PracticeNotesFindTest {
    ActivityController<MainActivity> ctl;
    MainActivity main;
    RecyclerView days, notes;

    @Before
    public void setUp() {
        Backend.start();
    }

    void open() throws Exception {
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        main = ctl.get();
        days = main.findViewById(R.id.activity_day_rcv);
        notes = main.findViewById(R.id.latest_notes_recycleview);
        // The days load even with no user, so every test can wait on them.
        Backend.waitFor(() -> days.getAdapter().getItemCount() > 0);
    }

    static void set(String key, Object value) {
        PrefsHelper.put(AppHelper.getContext(), key, value);
    }

    /**
     * Waits for a real laid-out child rather than binding one, so the returned row can be clicked.
     */
    View row(RecyclerView list, int i) throws Exception {
        Backend.waitFor(() -> list.getChildCount() > i);
        return list.getChildAt(i);
    }

    /** Waits for the started test paper and opens it; returns title + questions. */
    String paper() throws Exception {
        // The array cell lets the lambda keep the intent it found.
        Intent[] i = new Intent[1];
        Backend.waitFor(() -> (i[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(NewTestPaperActivity.class.getName(), i[0].getComponent().getClassName());
        Activity a = Robolectric.buildActivity(NewTestPaperActivity.class, i[0]).setup().get();
        return text(a.findViewById(R.id.textview_title)) + "|" + text(a.findViewById(R.id.content_text));
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    String started() {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    Dialog dialog() throws Exception {
        Backend.waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void practiceListsTheDaysAndOpensADaysQuestions() throws Exception {
        Backend.login("zhang", false);
        open();
        assertEquals(5, days.getAdapter().getItemCount());
        assertTrue(text(row(days, 0)).startsWith("20261216"));
        row(days, 1).performClick();
        String p = paper();
        // Day 1 opens a daily practice paper holding at least questions 1 and 3.
        assertTrue(p, p.startsWith("每日一练|1. 借贷记账法") && p.contains("3. 下列属于原始凭证"));
        // 20261214 has no questions: the reply opens nothing
        row(days, 2).performClick();
        // The loading dialog closes, and no activity is started for a day with no questions.
        Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void practiceDayAsksNewUserToLogInAndVisitorToConfirm() throws Exception {
        open();
        // With no user, a day asks to log in: cancel closes the dialog, and submit starts login.
        row(days, 1).performClick();
        Dialog login = dialog();
        login.findViewById(R.id.login_cancel).performClick();
        assertFalse(login.isShowing());
        row(days, 1).performClick();
        dialog().findViewById(R.id.login_submit).performClick();
        assertEquals(Activity_Login.class.getName(), started());

        // A visitor gets the visitor tip instead, and its confirm view opens the paper.
        Backend.login("guest", true);
        row(days, 1).performClick();
        Dialog tip = dialog();
        assertEquals(AppHelper.getString(R.string.visitor_tip), text(tip.findViewById(R.id.tip_text)));
        tip.findViewById(R.id.img_delectprompt).performClick();
        assertTrue(paper().startsWith("每日一练|1. 借贷记账法"));
    }

    @Test
    public void practiceReloadsOnBusEventOrShowingAfterSubjectChange() throws Exception {
        open();
        ViewPager pager = main.findViewById(R.id.main_pager);
        // Practice is page 1 of the main pager.
        pager.setCurrentItem(1, false);
        set("subjectId", "201");
        // A post on this bus key reloads the days for subject 201, which has one day.
        RxBus.getDefault().post("TiKuModule1Fragment", "");
        Backend.waitFor(() -> days.getAdapter().getItemCount() == 1);
        // subject 202 has no days: the page shows the no-data view
        set("subjectId", "202");
        // Leaving the page and coming back reloads it as well.
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(1, false);
        Backend.waitFor(() -> main.findViewById(R.id.activity_everyday_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, days.getVisibility());
    }

    @Test
    public void aRecreatedPracticeViewLeavesNoBusSubscriptionBehind() throws Exception {
        open();
        ((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(1, false);
        Fragment practice = main.getSupportFragmentManager().getFragments().get(1);
        // Detaching and attaching recreate the fragment's view; after the activity is destroyed, a
        // bus post must change nothing, so the list stays at 5.
        main.getSupportFragmentManager().beginTransaction().detach(practice).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(practice).commitNow();
        RecyclerView shown = practice.getView().findViewById(R.id.activity_day_rcv);
        Backend.waitFor(() -> shown.getAdapter().getItemCount() == 5);
        ctl.pause().stop().destroy();
        // after the screen is gone, a subject change on the bus reloads nothing
        set("subjectId", "201");
        RxBus.getDefault().post("TiKuModule1Fragment", "");
        // Idles, gives a late reply time, then idles again so that any reload would show.
        Backend.waitFor(() -> true);
        Thread.sleep(500);
        Backend.waitFor(() -> true);
        assertEquals(5, shown.getAdapter().getItemCount());
    }

    @Test
    public void notesListOpenOneQuestionReloadOnceAndCollect() throws Exception {
        Backend.login("zhang", false);
        open();
        Backend.waitFor(() -> notes.getAdapter().getItemCount() == 3);
        List<Object> bus = new ArrayList<>();
        // Listens on the collect key: clicking the collect icon posts true there and starts no
        // activity.
        RxBus.getDefault().observe("UserCollectQuestionFragment_change_button10", Boolean.class).subscribe(bus::add);
        assertTrue(text(row(notes, 0).findViewById(R.id.note_title)).startsWith("借贷记账法"));
        row(notes, 0).findViewById(R.id.note_collect).performClick();
        assertEquals(List.of(true), bus);
        assertNull(shadowOf(main).getNextStartedActivity());

        row(notes, 0).performClick();
        assertEquals("我的笔记|1. 借贷记账法的记账规则是（ ）。A.有借必有贷，借贷必相等 B.借增贷减 C.收付相等 D.增减相等\n", paper());
        // back from the paper the notes reload: now without a user, whose reply (non-zero ResultCode) shows the no-data text
        Backend.login("", false);
        View none = main.findViewById(R.id.latest_notes_nodata);
        // Pause and resume reload the notes after returning from the paper.
        ctl.pause().resume();
        Backend.waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, notes.getVisibility());
        Backend.login("zhang", false);
        // The notes reload only once after the paper, so this second resume with a user leaves the
        // no-data view showing.
        ctl.pause().resume();
        Thread.sleep(500);
        Backend.waitFor(() -> true);
        assertEquals(View.VISIBLE, none.getVisibility());
    }

    @Test
    public void failedNoteRequestShowsTipAndBrokenPracticeReplyShowsToast() throws Exception {
        Backend.login("zhang", false);
        open();
        // With the backend stopped, opening a note fails and shows the failure tip.
        Backend.stop();
        HttpServer bad = null;
        try {
            row(notes, 0).performClick();
            Backend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tip_text) != null);
            assertEquals("请求试题失败，请稍后重试...", text(dialog().findViewById(R.id.tip_text)));

            // A bare server on the backend's port answers every path with ResultCode 1; the
            // practice reload then toasts the check_net text and shows the no-data view.
            bad = HttpServer.create(new InetSocketAddress("127.0.0.1", BackendServer.portFromSetting()), 0);
            bad.createContext("/", x -> {
                byte[] b = "{\"ResultCode\":1}".getBytes();
                x.sendResponseHeaders(200, b.length);
                x.getResponseBody().write(b);
                x.close();
            });
            bad.start();
            set("subjectId", "201");
            ((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(1, false);
            Backend.waitFor(() -> AppHelper.getString(R.string.check_net).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.VISIBLE, main.findViewById(R.id.activity_everyday_nodata).getVisibility());
            assertEquals(View.GONE, days.getVisibility());
        } finally {
            if (bad != null) bad.stop(0);
            // Restarts the backend for later tests, even when a check fails.
            Backend.start();
        }
    }

    View find(int id) {
        // The find page is fragment index 3.
        return main.getSupportFragmentManager().getFragments().get(3).getView().findViewById(id);
    }

    @Test
    public void countdownPopupStoresTheDaysShownNextTime() throws Exception {
        open();
        // The countdown starts at 0 days.
        assertEquals("距离考试倒计时0天", text(find(R.id.TV_DaoJiShi)));
        find(R.id.TV_DaoJiShi).performClick();
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        EditText days = (EditText) popup.getContentView().findViewById(R.id.countdown_days);
        // The field keeps only 9999 of an 11-digit entry.
        days.setText("99999999999");
        assertEquals("9999", days.getText().toString());
        days.setText("45");
        popup.getContentView().findViewById(R.id.countdown_ok).performClick();
        assertFalse(popup.isShowing());
        assertEquals("距离考试倒计时45天", text(find(R.id.TV_DaoJiShi)));
        // Opening a new activity shows 45 again, so the days are stored.
        open();
        assertEquals("距离考试倒计时45天", text(find(R.id.TV_DaoJiShi)));
    }

    @Test
    public void findEntriesOpenTheirScreensAndBackFinishes() throws Exception {
        open();
        find(R.id.everyday_notice).performClick();
        assertEquals(EveryDay_remind.class.getName(), started());
        find(R.id.recomm_app).performClick();
        assertEquals(TuiJian.class.getName(), started());
        // Back on the find page finishes the main activity.
        find(R.id.imageview_title_back).performClick();
        assertTrue(main.isFinishing());
        set("userType", 1);
        open();
        assertEquals(View.GONE, find(R.id.recomm_app).getVisibility());
    }
}
