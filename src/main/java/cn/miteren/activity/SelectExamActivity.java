/*
 * Lists exam subjects from ExamPresenterImpl. Tapping a subject saves its ids to preferences and
 * requests that subject's products and knowledge-point catalog. The presenter answers through the
 * ExamView methods: showProducts builds one add-to-cart button per product, showCatalog lists
 * nodes indented by depth, and onLoadFailed shows the no-data text. The view is attached in
 * onCreate before the first load and detached in onDestroy.
 */
package cn.miteren.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.miteren.bean.NewSubjectGetBean;
import cn.miteren.bean.SelfExamNewTextPointBean.SelfExamNewTextPointData;
import cn.miteren.gjszhuntiku.R;
import cn.miteren.retrofit.presenter.ExamContract;
import cn.miteren.retrofit.presenter.ExamPresenterImpl;
import cn.miteren.utils.AppHelper;
import cn.miteren.utils.CatalogNode;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.PrefsHelper;
import cn.miteren.utils.ToastCallback;

import java.util.LinkedList;

/**
 * Chooses the exam and subject, then shows the subject's products and knowledge-point catalog.
 */
public class SelectExamActivity extends TitleActivity implements ExamContract.ExamView {
    private final ExamPresenterImpl presenter = new ExamPresenterImpl();
    private LoadingDialog loadingDialog;
    private ArrayAdapter<String> subjectAdapter;
    private ArrayAdapter<String> catalogAdapter;
    private LinearLayout productsLayout;
    private TextView noDataText;
    /**
     * Holds the nodes in the same order as catalogAdapter's rows, so a row position indexes this
     * list. showCatalog replaces it and a subject tap resets it.
     */
    private LinkedList<CatalogNode> catalog = new LinkedList<>();
    /**
     * Set by a subject tap and sent with child loads. It is null before any subject is tapped.
     */
    private String subjectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_select_exam, "选择考试");
        loadingDialog = new LoadingDialog(this);
        productsLayout = (LinearLayout) findViewById(R.id.exam_products);
        noDataText = (TextView) findViewById(R.id.exam_nodata);
        subjectAdapter = new ArrayAdapter<>(this, R.layout.item_text);
        ((ListView) findViewById(R.id.exam_subjects)).setAdapter(subjectAdapter);
        catalogAdapter = new ArrayAdapter<>(this, R.layout.item_text);
        ListView catalogList = (ListView) findViewById(R.id.list);
        catalogList.setAdapter(catalogAdapter);
        catalogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelfExamNewTextPointData.SelfExamNewTextPointCatalog data =
                        (SelfExamNewTextPointData.SelfExamNewTextPointCatalog) catalog.get(position).getData();
                // Only nodes whose children are queried asynchronously start a load. The row
                // position and the current list are passed along with the node and subject ids.
                if (data.IsAsynchronousQueryChildren) {
                    presenter.loadChildren(data.Id, subjectId, position, catalog);
                }
            }
        });
        presenter.attachView(this);
        presenter.loadNewSubjects();
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void showNewSubjects(final NewSubjectGetBean bean) {
        subjectAdapter.clear();
        for (NewSubjectGetBean.Subject subject : bean.Data) {
            subjectAdapter.add(subject.ExamName + " - " + subject.SubjectName);
        }
        ((ListView) findViewById(R.id.exam_subjects)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewSubjectGetBean.Subject subject = bean.Data.get(position);
                subjectId = subject.SubjectId;
                // examId and subjectId are always saved. SysClassId is saved only when the reply
                // has one, so otherwise the earlier saved value stays.
                PrefsHelper.put(AppHelper.getContext(), "examId", subject.ExamId);
                PrefsHelper.put(AppHelper.getContext(), "subjectId", subject.SubjectId);
                if (subject.SysClassId != null) {
                    PrefsHelper.put(AppHelper.getContext(), "SysClassId", subject.SysClassId);
                }
                // Products, catalog and rows are cleared before the new request, so the previous
                // subject's entries do not stay on screen while it loads.
                productsLayout.removeAllViews();
                catalog = new LinkedList<>();
                catalogAdapter.clear();
                presenter.loadKnowledgePoints(subject.ExamId, subject.SubjectId);
            }
        });
    }

    @Override
    public void showProducts(SelfExamNewTextPointData.Products products) {
        // Removing the old buttons first keeps a repeated reply from stacking a second set.
        productsLayout.removeAllViews();
        for (final SelfExamNewTextPointData.Product product : products.ProductList) {
            Button button = new Button(this);
            // A product titled "A" with Price 30 shows "A  ¥30  加入购物车".
            button.setText(product.Title + "  ¥" + product.Price + "  加入购物车");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.addToCart(product.ProductsId, product.CartLevel);
                }
            });
            productsLayout.addView(button);
        }
    }

    @Override
    public void showCatalog(LinkedList<CatalogNode> catalogNodes) {
        // Hides again the no-data text that onLoadFailed may have shown.
        noDataText.setVisibility(View.GONE);
        catalog = catalogNodes;
        catalogAdapter.clear();
        for (CatalogNode node : catalogNodes) {
            int depth = 0;
            // Depth counts the steps to the root: a node with a parent and a grandparent has depth
            // 2.
            for (CatalogNode parent = node.getParent(); parent != null; parent = parent.getParent()) {
                depth++;
            }
            SelfExamNewTextPointData.SelfExamNewTextPointCatalog data = (SelfExamNewTextPointData.SelfExamNewTextPointCatalog) node.getData();
            // new char[depth] holds depth NUL characters, and each one becomes four spaces, so
            // depth 2 puts eight spaces before the name.
            catalogAdapter.add(new String(new char[depth]).replace("\0", "    ") + data.Name);
        }
    }

    @Override
    public void onCartAdded() {
        // After a product is added, the presenter is asked to refresh the cart.
        presenter.refreshCart();
    }

    @Override
    public void onLoadFailed() {
        // A failed load empties the rows and shows the no-data text.
        catalogAdapter.clear();
        noDataText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        AppHelper.dismissDialog(loadingDialog);
    }

    @Override
    public void showToast(String message) {
        new ToastCallback(this).showToast(message);
    }
}
