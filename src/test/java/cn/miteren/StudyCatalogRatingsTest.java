/*
 * Tests the self-study catalog (SelfStudyActivity) and the ratings screen (EstimateActivity),
 * which both list rows in a RecyclerView with the id recycler. open builds a screen with
 * ProductsId and sourceType extras and waits for the expected number of rows. row forces a layout
 * so that holders exist, and tap clicks a row's itemContainer and checks the new row count. The
 * recycler field is shared state set by the latest open, so the helpers act on the screen opened
 * last.
 */
package cn.miteren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.miteren.activity.EstimateActivity;
import cn.miteren.activity.SelfExamSectionDetailActivity;
import cn.miteren.activity.SelfReadContentActivity;
import cn.miteren.activity.SelfStudyActivity;
import cn.miteren.gjszhuntiku.R;
import cn.miteren.holder.RecordGroupViewHolder;
import cn.miteren.utils.AppHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StudyCatalogRatingsTest {
    /**
     * Set by the latest open and read by row, holder and tap.
     */
    private RecyclerView recycler;

    @Before
    public void setUp() {
        Backend.start();
        Backend.login("zhang", false);
    }

    private Activity open(Class<? extends Activity> host, int sourceType, int rows) throws Exception {
        // Uses product 5101 unless a test names another.
        return open(host, "5101", sourceType, rows);
    }

    private Activity open(Class<? extends Activity> host, String productsId, int sourceType, int rows) throws Exception {
        Intent intent = new Intent(AppHelper.getContext(), host).putExtra("ProductsId", productsId).putExtra("sourceType", sourceType);
        Activity activity = Robolectric.buildActivity(host, intent).setup().get();
        recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        // The row count depends on product and sourceType, so reaching it means the first reply
        // has been bound.
        Backend.waitFor(() -> recycler.getAdapter().getItemCount() == rows);
        return activity;
    }

    /** The bound row at position, after a layout pass. */
    private View row(int position) {
        // Without a measure and layout at a fixed size, the RecyclerView binds no holders and
        // findViewHolderForAdapterPosition returns null. A height of 4000 pixels leaves room for
        // all the rows these tests open.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 4000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private RecordGroupViewHolder holder(int position) {
        return (RecordGroupViewHolder) recycler.getChildViewHolder(row(position));
    }

    private void tap(int position, int rows) {
        // Clicks the row's itemContainer rather than the row itself, then checks the row count the
        // click leaves.
        holder(position).itemContainer.performClick();
        assertEquals(rows, recycler.getAdapter().getItemCount());
    }

    @Test
    public void productsAndChaptersOpenAndCloseWithTheirNestedRows() throws Exception {
        open(SelfStudyActivity.class, 1, 2);
        // The product row sums its sections: 6 in all, 1 grasped and 2 to revise.
        assertEquals("6个知识点，已掌握1个，2个需复习", holder(0).detailText.getText().toString());
        // Opening product 0 adds its two chapters (2 to 4 rows), and opening chapter 1 adds its
        // three sections (4 to 7 rows).
        tap(0, 4);
        tap(1, 7);
        assertEquals("第二节 会计职能", holder(3).title.getText().toString());
        RecordGroupViewHolder h = holder(3);
        // A section row hides the views that group rows use.
        for (View label : new View[] {h.groupArea, h.progressBar, h.preTv, h.currentTv, h.expandHint}) {
            assertEquals(View.GONE, label.getVisibility());
        }
        // Closing the product also removes its open chapter's sections, and reopening it shows the
        // chapters closed (4 rows, not 7).
        tap(0, 2);
        tap(0, 4);
    }

    @Test
    public void aSectionsStatusIconActsByItsStatus() throws Exception {
        Activity activity = open(SelfStudyActivity.class, 1, 2);
        tap(0, 4);
        tap(2, 7);
        // With the second chapter open, its sections sit at rows 3 to 5. Section 4 has no icon,
        // while section 3's icon asks to buy.
        assertEquals(View.GONE, holder(4).statusIcon.getVisibility());
        holder(3).statusIcon.performClick();
        Backend.waitFor(() -> ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tip_text)).getText().toString().contains("购买"));
        // Opening the first chapter as well puts its sections at rows 2 to 4 (10 rows). With
        // sourceType 1, the first section's icon opens the reading screen for section 3111.
        tap(1, 10);
        holder(2).statusIcon.performClick();
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelfReadContentActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("3111", read.getStringExtra("SectionId"));
        Activity readScreen = Robolectric.buildActivity(SelfReadContentActivity.class, read).setup().get();
        assertEquals("阅读内容", ((TextView) readScreen.findViewById(R.id.textview_title)).getText().toString());
        holder(3).statusIcon.performClick();
        // Clicking the dialog's img_delectprompt view confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.img_delectprompt).performClick();
        // unlocked on the backend and reloaded: one more section grasped
        Backend.waitFor(() -> recycler.getAdapter().getItemCount() == 2
                && holder(0).detailText.getText().toString().contains("已掌握2个"));
        // Reassigns recycler: product 5141 has a single product row and no grasped sections.
        open(SelfStudyActivity.class, "5141", 1, 1);
        assertEquals("1个知识点，已掌握0个，0个需复习", holder(0).detailText.getText().toString());
    }

    @Test
    public void failedRepliesShowTheirMessage() throws Exception {
        // A failed ratings request still leaves the header row, so one row is awaited.
        open(EstimateActivity.class, "9999", 0, 1);
        toast("产品不存在");
        // With an empty user, the status change that follows is refused with a login message.
        Backend.login("", false);
        open(SelfStudyActivity.class, 1, 2);
        tap(0, 4);
        tap(1, 7);
        holder(3).statusIcon.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_delectprompt).performClick();
        toast("请先登录");
        // Product 5102 has no self-study data, so there are no rows and a not-found toast.
        open(SelfStudyActivity.class, "5102", 1, 0);
        toast("产品不存在");
    }

    private static void toast(String text) throws Exception {
        Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void otherSourcesOpenTheSectionsExamDetail() throws Exception {
        Activity activity = open(SelfStudyActivity.class, 0, 2);
        tap(0, 4);
        tap(1, 7);
        // With sourceType 0, the same section icon opens that section's exam detail instead of the
        // reading screen.
        holder(2).statusIcon.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelfExamSectionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5101", detail.getStringExtra("ProductsId"));
        assertEquals("3111", detail.getStringExtra("SectionId"));
    }

    @Test
    public void ratingsShowTheStarItemsAndTheComments() throws Exception {
        open(EstimateActivity.class, 0, 4);
        // The header fills from its own star request, so the test waits for its count text before
        // reading the average.
        Backend.waitFor(() -> "共4次".equals(((TextView) row(0).findViewById(R.id.headermarkName0)).getText().toString()));
        View header = row(0);
        assertEquals("4.5", ((TextView) header.findViewById(R.id.headerstar_tv0)).getText().toString());
        assertEquals(4.5f, ((RatingBar) header.findViewById(R.id.headerstar0)).getRating(), 0.01);
        assertEquals("李同学", ((TextView) row(1).findViewById(R.id.eatimate_comm_username)).getText().toString());
        // A commenter without a head picture gets the default image; one with a picture gets it
        // loaded later, so the test waits for the drawable to change.
        ImageView noHead = (ImageView) row(1).findViewById(R.id.comment_username_header);
        assertEquals(R.mipmap.comment_default_head, shadowOf(noHead.getDrawable()).getCreatedFromResId());
        ImageView head = (ImageView) row(2).findViewById(R.id.comment_username_header);
        Backend.waitFor(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.mipmap.comment_default_head);
    }

    @Test
    public void withoutCommentsOnlyTheHeaderShowsWithItsStars() throws Exception {
        open(EstimateActivity.class, "5201", 0, 1);
        row(0);
        // With no comments the list holds only the header, which still shows two ratings.
        Backend.waitFor(() -> "共2次".equals(((TextView) row(0).findViewById(R.id.headermarkName0)).getText().toString()));
        assertEquals(1, recycler.getAdapter().getItemCount());
    }
}
