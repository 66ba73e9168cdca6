/*
 * Drives RecordPlayActivity under Robolectric and checks its catalog of packages, courses and
 * hours. It covers which ids are listed, what taps open or close, and what each hour's status icon
 * does: play, book, cancel, prompt or toast a reason. Each test opens the screen through play with
 * a product id and an hour id, then waits for the loading dialog to close. The ids string is the
 * shared view of the list: the adapter's node ids in order, separated by spaces. row turns an id
 * into a position through its offset in that string and binds that row anew, so h, tap, icon and
 * res always read the adapter's current state.
 */
package cn.miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import cn.miteren.activity.Activity_buy_list;
import cn.miteren.activity.LivingActivity;
import cn.miteren.activity.RecordPlayActivity;
import cn.miteren.adapter.RecordListAdapter;
import cn.miteren.bean.LivingInfo;
import cn.miteren.bean.RecentClassHours;
import cn.miteren.gjszhuntiku.R;
import cn.miteren.holder.RecordGroupViewHolder;
import cn.miteren.utils.*;

import com.google.gson.Gson;

import java.io.File;
import java.net.URL;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class RecordListTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.login("zhang", false);
    }

    @Test
    public void catalogShowsPackagesCoursesAndHoursAndTapsOpenAndCloseThem() throws Exception {
        // Opened on hour 7111, package 7100 and course 7110 are open so the hour is in view, while
        // the other courses and package 7200 stay closed.
        RecordPlayActivity p = play("5101", "7111");
        assertEquals("7100 7110 7111 7112 7113 7120 7130 7140 7200", ids(p));
        assertEquals("第1讲 会计概述", h(p, "7111").title.getText().toString());
        RecordGroupViewHolder r = h(p, "7111");
        // A plain hour row shows none of the optional labels or markers.
        for (View label : new View[] {r.extraLabel, r.sectionExtraLabel, r.firstActionView, r.productMarker, r.productFooter, r.childFooter}) {
            assertEquals(View.GONE, label.getVisibility());
        }
        // Tapping a course closes its hours; tapping a package closes everything under it, leaving
        // only the two packages.
        tap(p, "7110");
        assertEquals("7100 7110 7120 7130 7140 7200", ids(p));
        tap(p, "7110");
        tap(p, "7100");
        assertEquals("7100 7200", ids(p));
        tap(p, "7100");
        // After 7100 is closed and reopened and 7200 is opened, 7110's hours are no longer listed,
        // only the courses of both packages.
        tap(p, "7200");
        assertEquals("7100 7110 7120 7130 7140 7200 7210 7220", ids(p));
    }

    @Test
    public void aCourseAsksItsHoursOnceAndTheRadioPairSwapsThem() throws Exception {
        RecordPlayActivity p = play("5101", "7111");
        // The first tap fetches 7120's hours behind the loading dialog. The next two taps close
        // and reopen it with no wait, so the hours asserted below must come from what the first
        // reply left in the list.
        tap(p, "7120");
        loaded();
        tap(p, "7120");
        tap(p, "7120");
        assertTrue(ids(p).contains("7120 7121 7122 7130"));
        // preTv swaps 7120's hours for its other list (7123), and currentTv brings 7121 and 7122
        // back.
        h(p, "7120").preTv.performClick();
        assertTrue(ids(p).contains("7120 7123 7130"));
        h(p, "7120").currentTv.performClick();
        assertTrue(ids(p).contains("7120 7121 7122 7130"));
    }

    @Test
    public void onlyOldHoursShowAllExpiredAndEmptyCoursesTellSo() throws Exception {
        RecordPlayActivity p = play("5101", "7111");
        // 7130 has only old hours, so they are listed as soon as they load, with no preTv click.
        tap(p, "7130");
        loaded();
        assertTrue(ids(p).contains("7130 7131 7132 7133 7140"));
        // An expired course only toasts instead of opening.
        tap(p, "7140");
        assertEquals("该课时已过期", ShadowToast.getTextOfLatestToast());
        tap(p, "7200");
        // 7220 loads and comes back empty, so it stays the last row, and a further tap only toasts
        // that the course is being updated.
        tap(p, "7220");
        loaded();
        assertTrue(ids(p).endsWith("7220"));
        tap(p, "7220");
        assertEquals("课程更新中，敬请期待...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playableHoursPlayAndALiveHourEntersTheLiveRoom() throws Exception {
        RecordPlayActivity p = play("5101", "7111");
        // A playable hour's icon puts its title above the player, loads its mp4 into the VideoView
        // and gives the row the playing icon.
        icon(p, "7111");
        assertEquals("第1讲 会计概述", ((TextView) p.findViewById(R.id.record_video_title)).getText().toString());
        assertEquals(ApiConfig.HOST + "video/7111.mp4", shadowOf((VideoView) p.findViewById(R.id.record_video)).getVideoURIString());
        assertEquals(R.mipmap.playing_zhangjieke, res(p, "7111"));
        h(p, "7110").preTv.performClick();
        // 7115, in 7110's other list, is a live hour. Its icon starts the live room only after the
        // live detail has come back, hence the wait for a started activity.
        icon(p, "7115");
        Backend.waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
        // Inside the live room a recorded hour leads back to RecordPlayActivity, carrying the
        // product, the hour and APPLiveToVod set to 1.
        LivingActivity l = open(LivingActivity.class, shadowOf(p).getNextStartedActivity());
        icon(l, "7111");
        Intent i = shadowOf(l).getNextStartedActivity();
        assertEquals(RecordPlayActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("5101 7111 1", i.getStringExtra("ProductsId") + " " + i.getStringExtra("Id") + " " + i.getIntExtra("APPLiveToVod", 0));
        RecordPlayActivity vod = open(RecordPlayActivity.class, i);
        assertEquals("第1讲 会计概述", ((TextView) vod.findViewById(R.id.record_video_title)).getText().toString());
        assertEquals(R.mipmap.playing_zhangjieke, res(vod, "7111"));
    }

    @Test
    public void hourStatusesBookCancelPromptOrTellWhy() throws Exception {
        RecordPlayActivity p = play("5101", "7111");
        tap(p, "7200");
        // 7211's icon books it, and the toast and icon change come at once. replied then waits
        // until the screen has logged the successful reply.
        tap(p, "7210");
        icon(p, "7211");
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.pplive_homepage_appoint, res(p, "7211"));
        replied("预约数据");
        // A booked hour's icon cancels the booking and swaps the icon back.
        icon(p, "7213");
        assertEquals("取消预约成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.pplive_homepage_unappoint, res(p, "7213"));
        replied("取消预约");
        // 7113 has not been bought, so its icon opens a dialog asking to buy the package.
        icon(p, "7113");
        assertTrue(tip().startsWith(p.getString(R.string.buyTaocanPromptContent)));
        h(p, "7210").preTv.performClick();
        // 7214 and 7215, in 7210's other list, can't play yet: one is still being transcoded and
        // the other is not online.
        icon(p, "7214");
        assertEquals("视频还未转码完成,请稍候...", ShadowToast.getTextOfLatestToast());
        icon(p, "7215");
        assertEquals("该视频暂未上线..", ShadowToast.getTextOfLatestToast());
        // With PLAY_MODE stored as 1, hour 7114 has no address to play and only toasts.
        PrefsHelper.put(p, AppConstants.PLAY_MODE, 1);
        h(p, "7110").preTv.performClick();
        icon(p, "7114");
        assertEquals("这个视频没有播放地址哎~~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBuyDialogShowsThePriceAndPutsTheHourInTheCart() throws Exception {
        RecordPlayActivity p = play("5101", "7111");
        tap(p, "7200");
        tap(p, "7210");
        // 7212 can be bought on its own, so its icon opens a dialog with the package title and the
        // price of that one hour.
        icon(p, "7212");
        assertEquals(p.getString(R.string.buyLiveContent) + "\n会计基础直播精讲班\n报名本课时：50.00元", tip());
        ((TipDialog) ShadowDialog.getLatestDialog()).getConfirmView().performClick();
        // Confirming opens the buy list only after the cart request returns, so the test waits for
        // the started activity and then for the list to fill.
        Backend.waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
        Activity_buy_list b = Robolectric.buildActivity(Activity_buy_list.class, shadowOf(p).getNextStartedActivity()).setup().get();
        Backend.waitFor(() -> list(b).getCount() > 0);
        assertEquals("专题2 采购业务  ¥50.00", list(b).getAdapter().getItem(0));
    }

    @Test
    public void thePlayingHourPromptsOnceOrIsBooked() throws Exception {
        RecordPlayActivity p = play("5101", "7113");
        // Merely binding the row of the hour being played shows the sign-up prompt, and binding it
        // a second time adds no prompt.
        row(p, "7113");
        row(p, "7113");
        assertEquals(p.getString(R.string.sign_up_prompt), tip());
        // In product 5102 the played hour 7311 is booked instead, again on binding alone.
        RecordPlayActivity q = play("5102", "7311");
        row(q, "7311");
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        replied("预约数据");
        // Fetches the live detail directly. Scanner with the \A delimiter reads the whole reply as
        // one token, and Gson turns it into the LivingInfo that DialogUtil.startLive opens the
        // live room with.
        String live = new Scanner(new URL(ApiConfig.BASE_URL + "LiveActivity.ashx?t=detail&id=7411&username=zhang").openStream()).useDelimiter("\\A").next();
        DialogUtil.startLive(new Gson().fromJson(live, LivingInfo.class), q);
        LivingActivity l = open(LivingActivity.class, shadowOf(q).getNextStartedActivity());
        row(l, "7411");
        row(l, "7411");
        assertEquals(l.getString(R.string.sign_up_prompt), tip());
        // one prompt on each screen, however often the row is bound
        assertEquals(2, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof TipDialog).count());
    }

    @Test
    public void theDownloadToggleSelectsPlayableHours() throws Exception {
        RecordPlayActivity p = play("5101", "7111");
        // An hour's download state follows from files in filesDir/downloads: a finished mp4 reads
        // as done, a .tmp file as downloading, and no file as not downloaded.
        File dir = new File(p.getFilesDir(), "downloads");
        dir.mkdirs();
        new File(dir, "7111.mp4").createNewFile();
        new File(dir, "7112.mp4.tmp").createNewFile();
        TextView toggle = (TextView) p.findViewById(R.id.record_download);
        // The toggle switches the list into selection mode and shows the hours' checkboxes.
        toggle.performClick();
        assertEquals(View.VISIBLE, h(p, "7113").checkBox.getVisibility());
        assertEquals("下载完成下载中...未下载", "" + h(p, "7111").downloadStatus.getText() + h(p, "7112").downloadStatus.getText()
                + h(p, "7113").downloadStatus.getText());
        // Taps now select hours. The toggle shows the count as 完成(n) and keeps the selected ids in
        // its tag.
        tap(p, "7111");
        tap(p, "7112");
        assertEquals("完成(2)", toggle.getText().toString());
        // A second tap deselects 7111, removing it from both the count and the tag.
        tap(p, "7111");
        assertEquals("完成(1) 7112,", toggle.getText() + " " + toggle.getTag());
        // An hour not signed up for, or one with no download, can't be selected and only toasts
        // why.
        tap(p, "7113");
        assertEquals("请先报名...", ShadowToast.getTextOfLatestToast());
        h(p, "7110").preTv.performClick();
        tap(p, "7115");
        assertEquals("本视频暂时未提供下载...", ShadowToast.getTextOfLatestToast());
        assertEquals("7114,7111,7112,", ad(p).getSelectedIds());

        // an id that ends another one's is an id of its own
        RecordPlayActivity q = play("5201", "7411");
        h(q, "7410").preTv.performClick();
        toggle = (TextView) q.findViewById(R.id.record_download);
        toggle.performClick();
        // Tag entries follow tap order, each followed by a comma.
        tap(q, "17412");
        tap(q, "7412");
        assertEquals("完成(2) 17412,7412,", toggle.getText() + " " + toggle.getTag());
        // A selected hour's checkbox shows the radiotype_yes image.
        assertEquals(R.mipmap.radiotype_yes, shadowOf(h(q, "7412").checkBox.getDrawable()).getCreatedFromResId());
        tap(q, "7412");
        assertEquals("完成(1) 17412,", toggle.getText() + " " + toggle.getTag());
    }

    /**
     * Opens the recorded screen with the ProductsId and Id extras and waits for its first load.
     */
    private static RecordPlayActivity play(String productsId, String id) throws Exception {
        return open(RecordPlayActivity.class, new Intent(RuntimeEnvironment.getApplication(), RecordPlayActivity.class)
                .putExtra("ProductsId", productsId).putExtra("Id", id));
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        // setup() takes the activity through create, start, resume and visible, so its first
        // request has been made before loaded() starts waiting.
        T a = Robolectric.buildActivity(type, intent).setup().get();
        loaded();
        return a;
    }

    /** Waits until the loading dialog is gone: the reply has been handled. */
    private static void loaded() throws Exception {
        // Relies on the loading dialog being the latest dialog shown; a dialog opened after it
        // would be watched instead.
        Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void replied(String logPrefix) throws Exception {
        // ShadowLog keeps the app's log calls. A success is a message under the tag gjszhuntiku
        // that starts with the prefix and contains "State":1.
        Backend.waitFor(() -> ShadowLog.getLogsForTag("gjszhuntiku").stream().anyMatch(e -> e.msg.startsWith(logPrefix) && e.msg.contains("\"State\":1")));
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.list);
    }

    private static RecordListAdapter ad(Activity a) {
        return (RecordListAdapter) list(a).getAdapter();
    }

    private static String ids(Activity a) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < ad(a).getCount(); i++) {
            // Example: nodes 7100, 7110 and 7111 give "7100 7110 7111". Each item is cast to
            // CatalogNode, so every adapter item must be one.
            s.append(i > 0 ? " " : "").append(((CatalogNode) ad(a).getItem(i)).getId());
        }
        return s.toString();
    }

    /** The row of a node, bound afresh (ids are four digits, so the position is the index in ids / 5). */
    private static View row(Activity a, String id) {
        // A null convertView makes the adapter inflate and bind a new row. Example: in "7100 7110
        // 7111", 7111 starts at offset 10, and 10 / 5 gives position 2.
        return ad(a).getView(ids(a).indexOf(id) / 5, null, list(a));
    }

    private static RecordGroupViewHolder h(Activity a, String id) {
        // The row keeps its view holder as its tag.
        return (RecordGroupViewHolder) row(a, id).getTag();
    }

    private static void tap(Activity a, String id) {
        row(a, id).performClick();
    }

    private static void icon(Activity a, String id) {
        h(a, id).statusIcon.performClick();
    }

    private static int res(Activity a, String id) {
        // getCreatedFromResId gives the resource the icon's drawable was made from, which is how
        // the tests tell status icons apart.
        return shadowOf(h(a, id).statusIcon.getDrawable()).getCreatedFromResId();
    }

    private static String tip() {
        // Reads the message of the newest dialog from its tip_text view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tip_text)).getText().toString();
    }
}
