/*
 * Lists the daily practice days for the current subject and opens the question set of a chosen
 * day. `loadPage` sends today's date and the subject to `EverydayTest/GetPage` through `HttpTask`,
 * whose reply comes back to `handler` as a string tagged `pageMsgWhat`; that branch fills
 * `dayList` and the adapter or shows the no-data view. An item click goes through a login check
 * and, for visitor accounts, a tip dialog that resumes through `onClick` with the saved
 * `clickedPosition`, before `requestQuestions` asks `EverydayTest/GetQuestions`, whose
 * `testMsgWhat` reply opens the test screen. `refreshData` reloads the page when the fragment is
 * visible and the subject changed or nothing has loaded yet; it is triggered by visibility changes
 * and by a bus event.
 */
package cn.miteren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import cn.miteren.activity.Activity_Login;
import cn.miteren.adapter.EveryDayAdapter;
import cn.miteren.bean.EveryGetQuestion;
import cn.miteren.bean.EveryPage;
import cn.miteren.bean.GetEveryDayInfo;
import cn.miteren.bean.GetExeciseAllTest;
import cn.miteren.constant.PracticeType;
import cn.miteren.gjszhuntiku.R;
import cn.miteren.interf.OnRecyclerViewItemClickListener;
import cn.miteren.retrofit.testpaper.NewTestPaperActivity;
import cn.miteren.utils.ApiConfig;
import cn.miteren.utils.AppHelper;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.Logger;
import cn.miteren.utils.PrefsHelper;
import cn.miteren.utils.RxBus;
import cn.miteren.utils.TipDialog;
import cn.miteren.utils.ToastCallback;
import cn.miteren.view.CustomDialog;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EveryDayExciseFragment extends Fragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private EveryDayAdapter adapter;
    private NestedScrollView noDataView;
    private String subjectId;
    private LoadingDialog loadingDialog;
    private ToastCallback toaster;
    private View rootView;
    /**
     * Message codes that route `HttpTask` replies inside `handler`. Both are used as `case`
     * labels, so they must stay distinct constant values.
     */
    private final int pageMsgWhat = 1;
    private final int testMsgWhat = 2;
    /**
     * Set only when a page reply has at least one entry; null means no list has loaded yet, which
     * `refreshData` treats as a reason to reload.
     */
    private List<GetEveryDayInfo.Data> dayList;
    /**
     * Last value passed to `setUserVisibleHint`; `refreshData` loads only while it is true.
     */
    private boolean isVisibleToUser;
    private CustomDialog loginDialog;
    private TipDialog visitorDialog;
    private Subscription subscription;
    /**
     * Position saved while the visitor tip dialog is open and read when its confirm view is
     * clicked; -1 until such a click happens.
     */
    private int clickedPosition=-1;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = AppHelper.inflate(R.layout.fragment_everyday_excise);
        initViews();
        subscribeEvents();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This hint can arrive before `onCreateView`; `refreshData` then does nothing because
        // `rootView` is still null, and `initViews` loads the first page itself.
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        refreshData();
    }

    /**
     * 刷新数据，满足条件之一才能刷新:1，列表数据为空或者科目Id不一致时刷新
     */
    private void refreshData() {
        if (rootView != null && isVisibleToUser) {
            // `subjectId` is updated before loading, so later calls with the same subject and a
            // loaded list skip the request. Example: "A" was stored and the user switches to "B",
            // so the page reloads once for "B".
            if (!subjectId.equals(AppHelper.getSubjectId()) || dayList == null) {
                subjectId = AppHelper.getSubjectId();
                loadPage();
            }
        }
    }
    //订阅事件
    public void subscribeEvents() {
        // Each "TiKuModule1Fragment" bus event rechecks the subject and reloads if it changed.
        // `observeOn` keeps the view updates on the main thread. A recreated view replaces the
        // subscription of the one before.
        AppHelper.unsubscribe(subscription);
        subscription = RxBus.getDefault().observe("TiKuModule1Fragment", String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        refreshData();
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialogs and the toaster are built here, before `onCreateView`, because `initViews` calls
        // `loadPage`, which shows `loadingDialog` at once.
        loadingDialog = new LoadingDialog(getActivity());
        toaster = new ToastCallback(getActivity());
        visitorDialog = new TipDialog(getActivity(), 1);
        // Seeded from the "subjectId" preference; the "" default keeps the field non-null for the
        // `equals` call in `refreshData`.
        subjectId= (String) PrefsHelper.get(AppHelper.getContext(),"subjectId","");
    }

    private void initViews() {
        noDataView = (NestedScrollView) rootView.findViewById(R.id.activity_everyday_nodata);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.activity_day_rcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new EveryDayAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View itemView, Object obj) {
                // The adapter passes the item position as the click object; the cast unboxes it.
                int position = (int) obj;
                // The size check ignores clicks whose position is not in the loaded list,
                // including clicks before any list has loaded.
                if (dayList != null&&dayList.size() > position) {
                    if (TextUtils.isEmpty(AppHelper.getUsername())) {
                        showLoginDialog();
                    } else {
                        // Visitor accounts must confirm in the tip dialog first; its confirm view
                        // is handled by the `img_delectprompt` case in `onClick`, which sends the
                        // request for `clickedPosition`.
                        if ((boolean)PrefsHelper.get(AppHelper.getContext(), "IsVisitor", false)) {
                            clickedPosition=position;
                            visitorDialog.show();
                            visitorDialog.getConfirmView().setOnClickListener(EveryDayExciseFragment.this);
                        }else {
                            requestQuestions(position);
                        }
                    }
                }
            }
        });
        // Runs on every view creation, so a recreated view always requests its page again.
        this.loadPage();
    }

    private void requestQuestions(int position) {
        Logger.log("当前请求的日期：" + dayList.get(position).Day);
        loadingDialog.show(R.string.msg_load_ing);
        EveryGetQuestion request = new EveryGetQuestion();
        EveryGetQuestion.EveryGetQuestionData data = new EveryGetQuestion.EveryGetQuestionData();
        request.data = data;
        data.Username = AppHelper.getUsername();
        data.SubjectID = AppHelper.getSubjectId();
        // Only the `Day` of the chosen entry identifies the set; user, subject and class come from
        // `AppHelper`.
        data.Day = dayList.get(position).Day;
        data.SysClassId = AppHelper.getSysClassId();
        String url = ApiConfig.baseUrl + "EverydayTest/GetQuestions";
        // The reply string arrives in `handler` as `msg.obj` with `what` set to `testMsgWhat`.
        new HttpTask(AppHelper.getContext(), handler, url, new Gson().toJson(request), testMsgWhat)
                .execute();
    }

    public void loadPage() {

        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String month = sdf.format(now);
        // The subject is read from the preference rather than from the `subjectId` field.
        String subId = (String)PrefsHelper.get(AppHelper.getContext(),"subjectId", "");
        loadingDialog.show(R.string.msg_load_ing);

        // `pageInfo` is sent with its default field values.
        EveryPage.EveryPageData.EveryPagePageInfo pageInfo = new EveryPage.EveryPageData.EveryPagePageInfo();
        EveryPage.EveryPageData.EveryPageQuery q = new EveryPage.EveryPageData.EveryPageQuery();
        // The date is formatted as eight digits (year, month, day) and parsed into one integer for
        // the query.
        q.Day = Integer.parseInt(month);
        q.ExamId = AppHelper.getExamId();
        q.SubjectID = subId;
        q.IsNewVersion = true;
        q.SysClassId = AppHelper.getSysClassId();
        EveryPage.EveryPageData data = new EveryPage.EveryPageData(pageInfo, q);
        EveryPage request = new EveryPage(data);
        String url = ApiConfig.baseUrl + "EverydayTest/GetPage";
        new HttpTask(AppHelper.getContext(), handler, url, new Gson().toJson(request), pageMsgWhat)
                .execute();
    }
    /**显示登录对话框*/
    protected void showLoginDialog() {
        // Each call inflates a new view and dialog; both buttons report to this fragment's
        // `onClick`.
        View dialogView = AppHelper.inflate(R.layout.login_dialog);
        dialogView.findViewById(R.id.login_submit).setOnClickListener(this);
        dialogView.findViewById(R.id.login_cancel).setOnClickListener(this);
        loginDialog = new CustomDialog(getActivity(), R.style.customDialog, dialogView);
        loginDialog.show();
    }

    @Override
    public void onClick(View v) {
        // One listener serves the visitor confirm view and both login dialog buttons, told apart
        // by view id.
        switch (v.getId()){
            case R.id.img_delectprompt:
                visitorDialog.dismiss();
                requestQuestions(clickedPosition);
            break;
            case R.id.login_cancel:
                loginDialog.dismiss();
                break;
            case R.id.login_submit:
                //登录
                startActivity(new Intent(AppHelper.getContext(), Activity_Login.class));
                break;
        }
    }

    /**
     * The no-argument `Handler` binds to the looper of the thread that constructs the fragment,
     * and all view updates below run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case pageMsgWhat:
                    // Dismissed before parsing so the dialog closes whatever the reply contains.
                    AppHelper.dismissDialog(loadingDialog);
                    try {
                        String result = (String) msg.obj;
                        Logger.log("每日一练:" + result);
                        GetEveryDayInfo getEveryDayInfo = new Gson().fromJson(result,
                                GetEveryDayInfo.class);
                        // Only a non-empty `Data` list replaces `dayList` and the adapter
                        // contents; in the else branch both keep what an earlier load set.
                        if (getEveryDayInfo != null && getEveryDayInfo.Data.size() > 0) {
                            //显示数据
                            noDataView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            dayList = getEveryDayInfo.Data;
                            adapter.setData(getEveryDayInfo.Data);
                            adapter.notifyDataSetChanged();
                        } else {
                            //无数据
                            noDataView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toaster.showToast(AppHelper.getString(R.string.check_net));
                        noDataView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    break;
                case testMsgWhat:
                    String result = (String) msg.obj;
                    // The loading dialog closes before parsing, so it closes whether or not a test
                    // opens.
                    AppHelper.dismissDialog(loadingDialog);
                    Logger.log("LianxiFragment rsult:" + result);
                    try {
                        GetExeciseAllTest getExeciseAllTest = new Gson().fromJson(result, GetExeciseAllTest
                                .class);
                        // A set with no questions is ignored: no test opens and no message is
                        // shown. A reply that can't be read shows the network toast.
                        if (getExeciseAllTest.Data != null && getExeciseAllTest.Data.size() > 0) {
                            openTestPaper(getExeciseAllTest);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toaster.showToast(AppHelper.getString(R.string.check_net));
                    }
                    break;
            }
        }
    };

    //开启做练习
    public void openTestPaper(GetExeciseAllTest getExeciseAllTest) {
        // Passes the parsed set to the test screen together with fixed mode arguments and the
        // title "每日一练".
        NewTestPaperActivity.start(getActivity(), getExeciseAllTest, null, null, 3, PracticeType
                .EVERYDAYPRACTICE, "每日一练");
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Cancels the bus subscription only when the fragment itself is destroyed; a recreated
        // view replaces it in `subscribeEvents`.
        if(subscription!=null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
    }
}
