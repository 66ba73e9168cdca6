/*
 * Shows the latest notes for one subject and opens a noted question as a one-question test. The
 * subject comes from the arguments set by `newInstance`, and the `BaseFragment` hooks inflate the
 * layout, read the arguments, set up the list and load the data. `loadData` sends the username and
 * subject to `ApiClient.getLatestNotes`, then shows either the list or the no-data text. An item
 * click either posts a bus event for the collect action or fetches one question by note id, wraps
 * it as a one-question set, opens the test screen and sets `needsReload`, so `onResume` reloads
 * the notes after the user returns. `onDestroy` cancels both requests.
 */
package cn.miteren.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import cn.miteren.adapter.LatestNotesAdapter;
import cn.miteren.bean.GetExeciseAllTest;
import cn.miteren.bean.GetExeciseOneTest;
import cn.miteren.bean.GetOneBean;
import cn.miteren.bean.LatestCollectSubmitBean;
import cn.miteren.bean.LatestNotesBean;
import cn.miteren.bean.Questions;
import cn.miteren.constant.PracticeType;
import cn.miteren.gjszhuntiku.R;
import cn.miteren.interf.OnLatestItemClick;
import cn.miteren.retrofit.ApiClient;
import cn.miteren.retrofit.base.BaseFragment;
import cn.miteren.retrofit.testpaper.NewTestPaperActivity;
import cn.miteren.utils.AppHelper;
import cn.miteren.utils.RxBus;
import cn.miteren.view.ScrollLinearLayoutManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import retrofit2.adapter.rxjava.Result;

public class LatestNotesFragment extends BaseFragment {

    /**
     * ButterKnife fills these views, which is why the bound fields are not private.
     */
    @BindView(R.id.latest_notes_recycleview)
    RecyclerView latest_notes_recycleview;
    @BindView(R.id.latest_notes_nodata)
    TextView latest_notes_nodata;
    private String subjectId;
    private LatestNotesAdapter adapter;
    private Subscription subscription;
    private Subscription testSubscription;
    /**
     * Set only just before opening a test; `onResume` clears it and reloads once.
     */
    private boolean needsReload;//是否需要进入测试界面后刷新界面

    /**
     * Keeps the subject in the arguments bundle, which the framework restores when it recreates
     * the fragment.
     */
    public static LatestNotesFragment newInstance(String subjectId) {
        Bundle args = new Bundle();
        args.putString("subjectId", subjectId);
        LatestNotesFragment fragment = new LatestNotesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView() {
        return AppHelper.inflate(R.layout.fragment_latest_notes);
    }

    @Override
    protected void initData(Bundle arguments) {
        subjectId = arguments.getString("subjectId");
    }

    @Override
    protected void initView(View view) {
        latest_notes_recycleview.setLayoutManager(new ScrollLinearLayoutManager(getActivity()));
        adapter = new LatestNotesAdapter(0);
        latest_notes_recycleview.setAdapter(adapter);
        latest_notes_recycleview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView
                    .State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 10dp gap, converted to pixels, below every item.
                outRect.bottom = AppHelper.dip2px(10.0);
            }
        });
        adapter.setOnItemClickListener(new OnLatestItemClick() {
            @Override
            public void latestItemClick(boolean isClickCollect, String PT_MyAnswers_ID) {
                // A collect click only posts `true` on the named bus channel; any other click
                // loads the noted question.
                if (isClickCollect) {
                    RxBus.getDefault().post("UserCollectQuestionFragment_change_button10", true);
                } else {
                    loadTestByNoteId(PT_MyAnswers_ID);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsReload) {
            // Cleared before loading, so one return from the test screen triggers one reload.
            needsReload = false;
            loadData();
        }
    }

    @Override
    protected void loadData() {
        LatestCollectSubmitBean submitBean = new LatestCollectSubmitBean(AppHelper.getUsername
                (), subjectId, null);
        String json = new Gson().toJson(submitBean);
        // The `subscription` field keeps only the latest notes request, `testSubscription` the
        // latest question request, and `onDestroy` cancels both.
        subscription = ApiClient.getLatestNotes(json)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> stringResult) {
                        handleResponse(stringResult);
                    }

                    public void handleResponse(Result<String> result) {
                        Response<String> response = result.response();
                        // Retrofit's `Result` has a null response when the request itself failed,
                        // and that case is treated as no data.
                        LatestNotesBean latestNotesBean = response == null ? null
                                : new Gson().fromJson(response.body(), LatestNotesBean.class);
                        // A failed request, an empty reply or any `ResultCode` other than 0 hides
                        // the list and shows the no-data text.
                        if (latestNotesBean != null && latestNotesBean.ResultCode == 0) {
                            latest_notes_recycleview.setVisibility(View.VISIBLE);
                            latest_notes_nodata.setVisibility(View.GONE);
                            // The adapter receives the list together with the `IsShowALL` flag
                            // from the same reply.
                            adapter.setData(latestNotesBean.Data.latestNotesListList,latestNotesBean.Data.IsShowALL);
                            adapter.notifyDataSetChanged();

                        } else {
                            latest_notes_recycleview.setVisibility(View.GONE);
                            latest_notes_nodata.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        // Errors are only printed; the list and no-data views keep their current
                        // state.
                        throwable.printStackTrace();
                    }
                });

    }

    private void loadTestByNoteId(String PT_MyAnswers_ID) {
        // `loadingDialog` is an inherited field; the success path dismisses it in
        // `handleResponse`.
        loadingDialog.show();
        GetOneBean getOneBean = new GetOneBean();
        GetOneBean.GetOneBeanDate getOneBeanDate = new GetOneBean.GetOneBeanDate();
        getOneBeanDate.ID = PT_MyAnswers_ID;
        getOneBean.Data = getOneBeanDate;
        String json = new Gson().toJson(getOneBean);
        testSubscription = ApiClient.getOneTest(json)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> stringResult) {
                        handleResponse(stringResult);
                    }

                    public void handleResponse(Result<String> result) {
                        Response<String> response = result.response();
                        AppHelper.dismissDialog(loadingDialog);
                        GetExeciseOneTest getExeciseOneTest = new Gson().fromJson(response.body()
                                , GetExeciseOneTest.class);
                        // As in `loadData`, `ResultCode` 0 marks success; any other code leaves
                        // the screen unchanged.
                        if (getExeciseOneTest.ResultCode == 0) {
                            //格式转换
                            GetExeciseAllTest getExeciseAllTest = new GetExeciseAllTest();
                            List<Questions> list = new ArrayList<>();
                            list.add(getExeciseOneTest.Data);
                            getExeciseAllTest.Data = list;
                            //启动测试界面
                            needsReload = true;
                            // Opens the test screen with fixed mode arguments and the title
                            // "我的笔记".
                            NewTestPaperActivity.start(getActivity(), getExeciseAllTest, null,
                                    "", 8,
                                    PracticeType.USERNOTEPRACTICE,
                                    "我的笔记");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable e) {
                        e.printStackTrace();
                        // A failed question request shows this message in the inherited
                        // `tipDialog`.
                        tipDialog.show("请求试题失败，请稍后重试...");
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // `testSubscription` is cancelled through `AppHelper.unsubscribe`, while the notes request
        // is checked and cancelled directly above.
        AppHelper.unsubscribe(testSubscription);
    }
}
