/*
 * Drives the course tab of MainActivity under Robolectric against the local backend server: the
 * grouped course list, the two pagers with their dot rows, the cart badge, the buy popup, purchase
 * checks and visitor tips. Tests set the user in shared prefs, and open() builds the activity,
 * then waits for the list when a username is set. Replies arrive off the main thread, so each
 * check goes through Backend.waitFor, which idles the main looper until the condition holds. Cart
 * contents are set up with direct HTTP calls before opening.
 */
package cn.miteren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import cn.miteren.activity.*;
import cn.miteren.fragment.CourseFragment;
import cn.miteren.gjszhuntiku.R;
import cn.miteren.utils.ApiConfig;
import cn.miteren.utils.AppHelper;
import cn.miteren.utils.PrefsHelper;

import java.io.IOException;
import java.net.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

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
public class CourseFragmentTest {
    BackendServer server;
    ActivityController<MainActivity> c;
    MainActivity main;
    CourseFragment f;
    RecyclerView rcv;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    /**
     * Calls the cart endpoint directly for user zhang; t is the action ("add" or "gets" here), and
     * the \A delimiter reads the whole reply as one token.
     */
    String cart(String t, String p) throws Exception {
        return new Scanner(new URL(ApiConfig.HOST + "cart.ashx?t=" + t + "&productid=" + p + "&username=zhang").openStream()).useDelimiter("\\A").next();
    }

    void open() throws Exception {
        c = Robolectric.buildActivity(MainActivity.class).setup();
        main = c.get();
        // The course fragment is taken as the first fragment in the activity's fragment manager.
        f = (CourseFragment) main.getSupportFragmentManager().getFragments().get(0);
        rcv = v(R.id.fragment_course_rcv);
        // Without a username the list never loads (see the last test), so waiting would time out;
        // the wait is skipped then.
        if (!AppHelper.getUsername().isEmpty()) Backend.waitFor(() -> rcv.getAdapter().getItemCount() > 0);
    }

    <T extends View> T v(int id) {
        return f.getView().findViewById(id);
    }

    /**
     * Creates and binds a fresh holder for position i instead of reading laid-out children, so
     * rows off screen can be read too; each row's item view is a TextView.
     */
    TextView row(int i) {
        RecyclerView.Adapter a = rcv.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(rcv, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return (TextView) h.itemView;
    }

    void login() throws Exception {
        Backend.login("zhang", false);
        open();
    }

    /**
     * Waits for the next started activity, consumes it and checks its target class; the returned
     * intent can then build that activity.
     */
    Intent next(Class<?> to) throws Exception {
        Backend.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent n = shadowOf(main).getNextStartedActivity();
        assertEquals(to.getName(), n.getComponent().getClassName());
        return n;
    }

    Intent tap(int i, Class<?> to) throws Exception {
        row(i).performClick();
        return next(to);
    }

    void user(String name) {
        PrefsHelper.put(AppHelper.getContext(), "username", name);
    }

    void toast(String s) throws Exception {
        Backend.waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The index of the focused (tinted) dot. */
    int focus(int id) {
        LinearLayout dots = v(id);
        for (int i = 0; ; i++) if (((ImageView) dots.getChildAt(i)).getDrawable().getColorFilter() != null) return i;
    }

    void idle(int s) {
        // Advances the main looper clock by s seconds, running any banner scroll scheduled in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    String tip() {
        // Reads the tip text of the latest dialog, which is a TipDialog here.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tip_text)).getText().toString();
    }

    @Test
    public void listShowsEveryGroupWithTitlesPricesAndCartMarks() throws Exception {
        // Product 5111 is added before the page opens, so its row (row 4) ends with the in-cart
        // mark.
        cart("add", "5111");
        login();
        Backend.waitFor(() -> row(4).getText().toString().endsWith("已加入购物车"));
        assertEquals(6, ((GridLayoutManager) rcv.getLayoutManager()).getSpanCount());
        String s = "";
        // The regex removes every line that ends in a newline, so only each row's last line (a
        // group title or a price line) is compared.
        for (int i = 0; i < rcv.getAdapter().getItemCount(); i++) s += row(i).getText().toString().replaceAll(".*\n", "") + ",";
        assertEquals("直播课程,¥980.00,¥680.00,精品课程,¥480.00  已加入购物车,¥280.00,系统班,¥1280.00,快速通道,¥380.00,", s);
        assertTrue(row(5).getText().toString().startsWith("会计基础真题班\n"));
    }

    @Test
    public void arrangementHasThreePagesOfEightAndTheDotFollows() throws Exception {
        login();
        ViewPager bt = v(R.id.fragment_course_btvp);
        LinearLayout dots = v(R.id.fragment_course_btDots);
        // Three pages of eight items each, and one dot per page.
        assertEquals(3, bt.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertEquals(View.VISIBLE, dots.getVisibility());
        Backend.waitFor(() -> ((GridView) bt.getChildAt(0)).getCount() == 8);
        bt.setCurrentItem(2);
        // After moving to page 2, the tint moves to dot 2.
        assertEquals(2, focus(R.id.fragment_course_btDots));
    }

    @Test
    public void shownAgainOnLaterPagesBothPagersStartOverAtTheirFocusedFirstDot() throws Exception {
        login();
        ViewPager bt = v(R.id.fragment_course_btvp), ad = v(R.id.fragment_course_advp);
        LinearLayout btDots = v(R.id.fragment_course_btDots), adDots = v(R.id.fragment_course_adDots);
        Backend.waitFor(() -> adDots.getChildCount() == 3);
        bt.setCurrentItem(2);
        ad.setCurrentItem(2);
        View bt0 = btDots.getChildAt(0), ad0 = adDots.getChildAt(0);
        // Showing the fragment again rebuilds both dot rows; new child views at index 0 show that
        // the rebuild has happened.
        f.setUserVisibleHint(true);
        Backend.waitFor(() -> btDots.getChildAt(0) != bt0 && adDots.getChildAt(0) != ad0);
        // Both pagers start over at page 0 with dot 0 focused, even though both were on page 2.
        assertEquals("0 0 0 0", bt.getCurrentItem() + " " + focus(R.id.fragment_course_btDots) + " " + ad.getCurrentItem() + " " + focus(R.id.fragment_course_adDots));
        bt.setCurrentItem(1);
        ad.setCurrentItem(1);
        // The rebuilt dots still follow page changes.
        assertEquals("1 1", focus(R.id.fragment_course_btDots) + " " + focus(R.id.fragment_course_adDots));
    }

    @Test
    public void bannerShowsTheAdsAndScrollsEveryThreeSecondsUnlessHeld() throws Exception {
        login();
        ViewPager ad = v(R.id.fragment_course_advp);
        Backend.waitFor(() -> ((ImageView) ad.getChildAt(0)).getDrawable() != null);
        assertEquals(3, ad.getAdapter().getCount());
        assertEquals(3, ((LinearLayout) v(R.id.fragment_course_adDots)).getChildCount());
        // Each entry packs page * 10 + focused dot: after 3, 6 and 9 seconds the banner goes to
        // page 1, then page 2, then wraps to 0, giving 11, 22, 0.
        int[] seen = new int[3];
        for (int i = 0; i < 3; i++) {
            idle(3);
            seen[i] = ad.getCurrentItem() * 10 + focus(R.id.fragment_course_adDots);
        }
        assertArrayEquals(new int[] {11, 22, 0}, seen);
        // A held touch stops auto-scroll: 7 seconds pass with the page unchanged, and after
        // release 3 seconds move it to page 1.
        ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle(7);
        assertEquals(0, ad.getCurrentItem());
        ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(3);
        assertEquals(1, ad.getCurrentItem());
    }

    @Test
    public void badgeCountsTheCartAndTheIconOpensTheCartList() throws Exception {
        cart("add", "5111");
        cart("add", "5121");
        login();
        // The title badge shows the cart count, 2 after the two adds.
        Backend.waitFor(() -> ((TextView) v(R.id.textview_title_count)).getText().toString().equals("2"));
        v(R.id.imageView_title_right).performClick();
        // The cart icon starts the buy list; building it from that intent lists both products.
        ListView list = Robolectric.buildActivity(Activity_buy_list.class, next(Activity_buy_list.class)).setup().get().findViewById(R.id.list);
        Backend.waitFor(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void freeLivePackageOpensTheLiveRoom() throws Exception {
        login();
        // Row 1, a free live package, goes straight to the live room.
        tap(1, LivingActivity.class);
    }

    @Test
    public void otherPackageOpensItsDetailPage() throws Exception {
        login();
        Intent i = tap(4, CourseNewDetailActivity.class);
        WebView web = Robolectric.buildActivity(CourseNewDetailActivity.class, i).setup().get().findViewById(R.id.web);
        // Row 4 (product 5111) opens its detail page, whose web view loads detail/5111.html under
        // the host.
        assertEquals(ApiConfig.HOST + "detail/5111.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void anotherExamReloadsListAndBanner() throws Exception {
        login();
        // Ads are withdrawn and another exam entry is picked while the main activity is paused; on
        // resume the list reloads to four rows, and with no ads the banner and both dot rows are
        // hidden.
        server.withdrawAds();
        c.pause();
        ListView subjects = Robolectric.setupActivity(SelectExamActivity.class).findViewById(R.id.exam_subjects);
        Backend.waitFor(() -> subjects.getAdapter().getCount() == 3);
        subjects.performItemClick(null, 1, 0);
        c.resume();
        Backend.waitFor(() -> rcv.getAdapter().getItemCount() == 4 && row(1).getText().toString().endsWith("¥880.00"));
        Backend.waitFor(() -> v(R.id.fragment_course_advp).getVisibility() == View.GONE);
        assertEquals(View.GONE, v(R.id.fragment_course_adDots).getVisibility());
        assertEquals(View.GONE, v(R.id.fragment_course_btDots).getVisibility());
    }

    @Test
    public void buyPopupShowsPricesAddsToCartAndCloses() throws Exception {
        login();
        tap(2, RecordPlayActivity.class);
        // Called with false, the popup shows the must-buy warning; with true it shows the
        // single-lesson price.
        f.showPopupWindow(false);
        PopupWindow p = shadowOf(main.getApplication()).getLatestPopupWindow();
        View pop = p.getContentView();
        assertEquals("该课程需要购买后才能开始学习，请先购买！", ((TextView) pop.findViewById(R.id.course_pop_warning)).getText());
        f.showPopupWindow(true);
        assertEquals("购买本课时：¥40.00", ((TextView) pop.findViewById(R.id.course_pop_oneprice)).getText());
        // Each of these four views closes the popup; the total-price one also adds the course to
        // the cart and opens the buy list, as the later cart reply containing 5102 confirms.
        for (int id : new int[] {R.id.course_pop_cancel_iv, R.id.course_pop_cancel, R.id.course_pop_bg_tv, R.id.course_pop_totalprice}) {
            f.showPopupWindow(true);
            pop.findViewById(id).performClick();
            assertFalse(p.isShowing());
        }
        assertEquals("购买课程(含2课时)：¥680.00", ((TextView) pop.findViewById(R.id.course_pop_totalprice)).getText());
        next(Activity_buy_list.class);
        assertTrue(cart("gets", "").contains("5102"));
    }

    @Test
    public void purchaseCheckReplyDecides() throws Exception {
        login();
        Intent i = tap(2, RecordPlayActivity.class); // not bought
        assertEquals("5102", i.getStringExtra("ProductsId"));
        assertEquals("7311", i.getStringExtra("Id"));
        // The username is cleared right after the click, before the check's reply is handled on
        // the main looper, and that reply leads to login.
        row(2).performClick();
        user("");
        next(Activity_Login.class);
        user("zhang");
        server.recordPurchase("zhang", "7311");
        assertEquals("7311", tap(2, RecordPlayActivity.class).getStringExtra("Id")); // bought, not live
        row(2).performClick();
        user("");
        next(Activity_Login.class);
        row(2).performClick(); // no username: nothing bought
        next(Activity_Login.class);
        // Row 1 is a live package; with no username it only shows the log-in toast.
        row(1).performClick();
        toast("登录后才能观看直播");

        // With 7411 bought under exam 2, subject 201, the reopened list's row 1 is a bought live
        // course and opens the live room.
        server.recordPurchase("zhang", "7411");
        user("zhang");
        PrefsHelper.put(AppHelper.getContext(), "examId", "2");
        PrefsHelper.put(AppHelper.getContext(), "subjectId", "201");
        open();
        tap(1, LivingActivity.class); // bought and live
    }

    @Test
    public void withoutUsernameNothingLoadsAndVisitorsGetTips() throws Exception {
        // A proxy selector records each requested path, showing which endpoints are called with no
        // username: the ad request goes out, but the course index never does.
        Set<String> asked = ConcurrentHashMap.newKeySet();
        ProxySelector d = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI u) {
                asked.add(u.getPath());
                return d.select(u);
            }

            public void connectFailed(URI u, SocketAddress a, IOException e) { }
        });
        open();
        Backend.waitFor(() -> asked.contains("/ad.ashx"));
        // Leaves time for any late course request before the default selector is restored.
        Thread.sleep(300);
        ProxySelector.setDefault(d);
        assertFalse(asked.contains("/api/course/Index"));

        // As a visitor, the cart icon and the popup's total-price view each show a tip dialog and
        // start no activity.
        Backend.login("guest", true);
        open();
        v(R.id.imageView_title_right).performClick();
        assertEquals(main.getString(R.string.visitor_tip), tip());
        f.showPopupWindow(false);
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.course_pop_totalprice).performClick();
        assertEquals(main.getString(R.string.buy_tip), tip());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
