/*
 * Tests SelectExamActivity, where picking a subject stores its ids in preferences and loads that
 * subject's products and knowledge catalog. setUp builds and resumes the screen and waits for
 * three subjects to be listed. choose clicks a subject and waits for the loading dialog to close.
 * rows joins the catalog items with '|', so nesting, order and counts can be checked in one
 * string. The tests cover loading children on demand, adding to the cart, cancelling requests when
 * the screen is left, and failures.
 */
package cn.miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.miteren.activity.SelectExamActivity;
import cn.miteren.gjszhuntiku.R;
import cn.miteren.utils.AppHelper;
import cn.miteren.utils.PrefsHelper;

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

import rx.plugins.RxJavaErrorHandler;
import rx.plugins.RxJavaPlugins;

@RunWith(RobolectricTestRunner.class)
public class SelectExamTest {
    /**
     * Kept so the leaving test can take the screen through pause, stop and destroy.
     */
    private ActivityController<SelectExamActivity> controller;
    private SelectExamActivity activity;
    private ListView subjects;
    private ListView catalog;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.login("zhang", false);
        controller = Robolectric.buildActivity(SelectExamActivity.class).setup();
        activity = controller.get();
        subjects = (ListView) activity.findViewById(R.id.exam_subjects);
        catalog = (ListView) activity.findViewById(R.id.list);
        Backend.waitFor(() -> subjects.getAdapter().getCount() == 3);
    }

    private String rows() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < catalog.getAdapter().getCount(); i++) {
            // An item's text carries its depth as leading spaces, four per level, as the expected
            // strings below show.
            text.append(catalog.getAdapter().getItem(i)).append('|');
        }
        return text.toString();
    }

    private void choose(int subject) throws Exception {
        // The position also serves as the row id.
        subjects.performItemClick(null, subject, subject);
        // Each choice sends its requests behind the loading dialog, so once the dialog is closed
        // the replies have been handled.
        Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void choosingASubjectStoresItAndShowsItsProductsAndCatalog() throws Exception {
        choose(0);
        // The first subject stores exam 1, subject 101 and class 7 as strings.
        assertEquals("1", PrefsHelper.get(AppHelper.getContext(), "examId", ""));
        assertEquals("101", PrefsHelper.get(AppHelper.getContext(), "subjectId", ""));
        assertEquals("7", PrefsHelper.get(AppHelper.getContext(), "SysClassId", ""));
        // The subject's two products are added as children of exam_products.
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.exam_products)).getChildCount());
        assertEquals("第一章 总论|    会计的概念与职能|        会计的基本职能|    会计核算的基本前提|第二章 会计要素|第三章 会计科目（整理中）|", rows());
    }

    @Test
    public void asynchronousRowsLoadTheirChildrenRightUnderThem() throws Exception {
        choose(0);
        // Row 4 is 第二章, an asynchronous node. Clicking it fetches its children and inserts them
        // right after it, giving 6 + 2 = 8 rows.
        catalog.performItemClick(null, 0, 0);
        catalog.performItemClick(null, 4, 4);
        Backend.waitFor(() -> catalog.getAdapter().getCount() == 8);
        assertTrue(rows().contains("第二章 会计要素|    资产|    负债|第三章"));
        // Row 7 is now 第三章. Its fetch finds no children, so only a toast shows and the count stays
        // at 8.
        catalog.performItemClick(null, 7, 7);
        Backend.waitFor(() -> "暂无子节点".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(8, catalog.getAdapter().getCount());
    }

    @Test
    public void aProductGoesIntoTheCartOnceAndTheCartStatusIsShown() throws Exception {
        choose(0);
        LinearLayout products = (LinearLayout) activity.findViewById(R.id.exam_products);
        // The first add reports the cart count; adding the same product again is refused with an
        // already-in-cart toast.
        products.getChildAt(0).performClick();
        Backend.waitFor(() -> "购物车中共有1件商品".equals(ShadowToast.getTextOfLatestToast()));
        products.getChildAt(0).performClick();
        Backend.waitFor(() -> "已在购物车中".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void leavingCancelsEveryRunningRequest() throws Exception {
        // a reply that reached the detached view would fail there and be reported here
        List<Throwable> errors = new ArrayList<>();
        // RxJava 1 passes errors that no subscriber handled to this plugin handler. The registry
        // is process-wide and takes one handler until it is reset, hence the finally.
        RxJavaPlugins.getInstance().registerErrorHandler(new RxJavaErrorHandler() {
            @Override
            public void handleError(Throwable e) {
                errors.add(e);
            }
        });
        try {
            choose(0);
            // A catalog fetch and a cart add are still running when the screen is destroyed.
            catalog.performItemClick(null, 4, 4);
            ((LinearLayout) activity.findViewById(R.id.exam_products)).getChildAt(0).performClick();
            controller.pause().stop().destroy();
            // The sleep gives late replies time to arrive, so any reply delivered to the destroyed
            // screen would have reached the handler by now.
            Thread.sleep(500);
            Backend.waitFor(() -> true);
            assertEquals(new ArrayList<>(), errors);
        } finally {
            RxJavaPlugins.getInstance().reset();
        }
    }

    @Test
    public void failuresShowTheirMessageOrTheNetworkToast() throws Exception {
        choose(0);
        // Subject 1 has no knowledge points: its failure message is toasted, and the products and
        // catalog of subject 0 are cleared rather than left on screen.
        choose(1);
        assertEquals("暂无知识点", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.exam_products)).getChildCount() + catalog.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.exam_nodata).getVisibility());
        // With the backend stopped, the choice fails on the network, so the check_net toast shows
        // and the loading dialog closes again.
        Backend.stop();
        choose(0);
        assertEquals(AppHelper.getString(R.string.check_net), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
