/*
 * Loads new subjects, a knowledge-point catalog, the children of one catalog node, and cart
 * additions through RxJava requests observed on the main thread, and feeds the results to the
 * attached ExamView. Each response body is parsed with Gson, and the view is updated only when
 * ResultCode is 0; other codes mostly become a toast of the server Message. The catalog tree is
 * walked depth-first into catalogItems, passed through ListUtil.sortNodes into flatCatalog, and
 * later expanded in place by loadChildren, which inserts fetched children right after the tapped
 * row. detachView cancels pending requests before it clears the view.
 */
package cn.miteren.retrofit.presenter;

import android.support.annotation.NonNull;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import cn.miteren.bean.CartStatusBean;
import cn.miteren.bean.NewSubjectGetBean;
import cn.miteren.bean.SelfExamNewTextPointBean;
import cn.miteren.bean.SelfExamNewTextPointBean.SelfExamNewTextPointData.SelfExamNewTextPointCatalog;
import cn.miteren.bean.SelfExamNewTextPointChildrenBean;
import cn.miteren.gjszhuntiku.R;
import cn.miteren.retrofit.ApiClient;
import cn.miteren.retrofit.CartApi;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.utils.CatalogItem;
import cn.miteren.utils.CatalogNode;
import cn.miteren.utils.ListUtil;
import cn.miteren.utils.AppHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import retrofit2.adapter.rxjava.Result;

public class ExamPresenterImpl implements ExamContract.ExamPresenter {

    private ExamContract.ExamView view;
    /** Every running request, so that detachView cancels them all. */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Pre-order list of every node in the last catalog response, before sorting; it is cleared on
     * each successful reload.
     */
    private List<CatalogNode> catalogItems = new ArrayList<>();
    /**
     * The same LinkedList instance is cleared, refilled and passed to showCatalog on each load.
     */
    private LinkedList<CatalogNode> flatCatalog = new LinkedList<>();

    @Override
    public void attachView(@NonNull BaseView baseView) {
        // Throws ClassCastException if the BaseView is not an ExamContract.ExamView.
        view = (ExamContract.ExamView) baseView;
    }

    @Override
    public void detachView() {
        // clear unsubscribes every pending request but leaves the CompositeSubscription usable, so
        // the presenter can be attached again and load more.
        subscriptions.clear();
        view = null;
    }

    @Override
    public void loadKnowledgePoints(String categoryID, String subjectID) {
        // hideLoading is called only in the success handler; failures go to errorHandler instead.
        view.showLoading();
        subscriptions.add(ApiClient.getKnowledgePoints(categoryID, subjectID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(knowledgePointsHandler(), errorHandler));
    }

    /**
     * position is the index of the tapped node in catalog; that list is changed in place and
     * handed back to showCatalog.
     */
    public void loadChildren(final String categoryID, String subjectID, final int position, final LinkedList<CatalogNode> catalog) {
        view.showLoading();
        subscriptions.add(ApiClient.getKnowledgePointChildren(categoryID, subjectID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(final Result<String> result) {
                        handleChildren(result);
                    }

                    public void handleChildren(Result<String> result) {
                        view.hideLoading();
                        String json = result.response().body();
                        SelfExamNewTextPointChildrenBean childrenBean = new Gson().fromJson(json, SelfExamNewTextPointChildrenBean.class);
                        // Children are inserted only when ResultCode is 0 and Data is non-empty;
                        // an empty list or a non-zero code both toast Message, which shows "null"
                        // when Message is absent, because "" + null yields that text.
                        if (childrenBean.ResultCode == 0) {
                            if (childrenBean.Data != null && childrenBean.Data.size() > 0) {
                                CatalogNode item = catalog.get(position);
                                SelfExamNewTextPointCatalog catalogData = (SelfExamNewTextPointCatalog) item.getData();
                                // The node's own data object is updated and written back before
                                // its children are attached.
                                catalogData.IsAsynchronousQueryChildren = false;
                                item.setData(catalogData);
                                CatalogNode split = buildChildNodes(item, childrenBean.Data);
                                // Only item's direct children are inserted, directly after it; for
                                // example, with item at position 2 and three children, they take 3
                                // to 5 and the old row 3 moves to 6, while grandchildren stay in
                                // their parents' child lists.
                                catalog.addAll(position + 1, split.getChildren());
                                item.setExpand(true);
                                view.showCatalog(catalog);
                            } else {
                                view.showToast("" + childrenBean.Message);
                            }
                        } else {
                            view.showToast("" + childrenBean.Message);
                        }
                    }
                }, errorHandler));
    }

    /**
     * Shared by the four ApiClient requests in this class; it passes whatever view is attached at
     * the moment of failure to AppHelper.onRequestError.
     */
    Action1<Throwable> errorHandler = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            handleError(throwable);
        }

        public void handleError(Throwable error) {
            error.printStackTrace();
            AppHelper.onRequestError(view);
        }
    };

    /**
     * Returns a new handler on each call, so each request gets its own Action1.
     */
    private Action1<Result<String>> knowledgePointsHandler() {
        return new Action1<Result<String>>() {
            @Override
            public void call(final Result<String> result) {
                handleKnowledgePoints(result);
            }

            public void handleKnowledgePoints(Result<String> result) {
                view.hideLoading();
                String json = result.response().body();
                SelfExamNewTextPointBean knowledgePoints = new Gson().fromJson(json, SelfExamNewTextPointBean.class);
                if (knowledgePoints.ResultCode == 0) {
                    // Products and Catalog are handled independently, so a response can update
                    // either one, both or neither.
                    if (knowledgePoints.Data.Products != null) {
                        view.showProducts(knowledgePoints.Data.Products);
                    }
                    if (knowledgePoints.Data.Catalog != null) {
                        // Both lists are emptied first, so a reload replaces the previous catalog
                        // instead of adding to it.
                        catalogItems.clear();
                        flatCatalog.clear();
                        addCatalogItems(knowledgePoints.Data.Catalog);
                        // flatCatalog takes whatever order ListUtil.sortNodes returns, which need
                        // not be the pre-order of catalogItems.
                        flatCatalog.addAll(ListUtil.sortNodes(catalogItems));
                        view.showCatalog(flatCatalog);
                    }
                } else {
                    view.showToast("" + knowledgePoints.Message);
                    view.onLoadFailed();
                }
            }
        };
    }

    /**
     * Each top-level entry is added with level 0 and trailing flags false, true, true, followed at
     * once by its whole subtree.
     */
    private void addCatalogItems(List<SelfExamNewTextPointCatalog> catalogs) {
        if (catalogs == null)
            return;
        for (int i = 0; i < catalogs.size(); i++) {
            SelfExamNewTextPointCatalog c = catalogs.get(i);
            catalogItems.add(new CatalogItem(c.Id, c.ParentId, c, 0, false, true, true));
            addChildItems(c.Children, true);
        }
    }

    /**
     * Every descendant at any depth gets level 1. Only the final child of a call made with isLast
     * true gets true, true and passes true to its children; every other child gets isLast, false
     * and passes false. For a root with children A, B where B has child C, A gets (true, false), B
     * gets (true, true), C gets (true, true), and A's children get (false, false).
     */
    private void addChildItems(List<SelfExamNewTextPointCatalog> children, boolean isLast) {
        if (children == null) {
            return;
        }
        for (int i = 0; i < children.size(); i++) {
            if (i == children.size() - 1 && isLast) {
                catalogItems.add(new CatalogItem(children.get(i).Id, children.get(i).ParentId, children.get(i), 1, false, true, true));
                addChildItems(children.get(i).Children, true);
            } else {
                catalogItems.add(new CatalogItem(children.get(i).Id, children.get(i).ParentId, children.get(i), 1, false, isLast, false));
                addChildItems(children.get(i).Children, false);
            }
        }
    }

    /**
     * Attaches children to parent recursively and returns parent, or null when childrenList is
     * null.
     */
    private CatalogNode buildChildNodes(CatalogNode parent, List<SelfExamNewTextPointCatalog> childrenList) {
        if (childrenList == null) {
            return null;
        } else {
            for (int i = 0; i < childrenList.size(); i++) {
                SelfExamNewTextPointCatalog child = childrenList.get(i);
                boolean isLastChild;
                // A child gets true only when parent.isLast() and parent.isParentLast() are both
                // true and it is the final element; for example, three children of such a parent
                // get false, false, true.
                if (!parent.isLast()) {
                    isLastChild = false;
                } else {
                    isLastChild = parent.isParentLast() && i == childrenList.size() - 1;
                }
                CatalogNode catalogItem = new CatalogItem(child.Id, child.ParentId, child, 1, false, parent.isParentLast(), isLastChild);
                // The recursive call below reads this node's isLast and isParentLast, set here
                // from isLastChild and parent.isParentLast().
                catalogItem.setParent(parent);
                catalogItem.setLast(isLastChild);
                if (child.Children != null && child.Children.size() > 0) {
                    // The recursion returns the node it was given, so catalogItem still refers to
                    // the same child, now with its subtree attached.
                    catalogItem = buildChildNodes(catalogItem, child.Children);
                }
                parent.getChildren().add(catalogItem);
            }
        }
        return parent;
    }

    public void refreshCart() {
        // The returned subscription is tracked, so detachView also cancels the cart status
        // request.
        subscriptions.add(CartApi.loadCartStatus(view, 6, 2));
    }


    public void addToCart(String productId, int cartLevel) {
        view.showLoading();
        subscriptions.add(ApiClient.addToCart(productId, cartLevel)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(final Result<String> result) {
                        handleCartAdd(result);
                    }

                    public void handleCartAdd(Result<String> result) {
                        view.hideLoading();
                        String json = result.response().body();
                        CartStatusBean bean = new Gson().fromJson(json, CartStatusBean.class);
                        // Only ResultCode 0 counts as added; any other code toasts the server
                        // Message.
                        if (bean.ResultCode == 0) {
                            view.onCartAdded();
                        } else {
                            view.showToast("" + bean.Message);
                        }
                    }
                }, errorHandler));
    }

    @Override
    public void loadNewSubjects() {
        view.showLoading();
        subscriptions.add(ApiClient.getNewSubjects(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(final Result<String> result) {
                        handleNewSubjects(result);
                    }

                    public void handleNewSubjects(Result<String> result) {
                        view.hideLoading();
                        String json = result.response().body();
                        NewSubjectGetBean bean = new Gson().fromJson(json, NewSubjectGetBean.class);
                        // A null or empty Data list is treated like a failure and shows the
                        // generic check_net string instead of the server Message.
                        if (bean.ResultCode == 0 && bean.Data != null && bean.Data.size() > 0) {
                            view.showNewSubjects(bean);
                        } else {
                            view.showToast(AppHelper.getString(R.string.check_net));
                        }
                    }
                }, errorHandler));
    }
}
