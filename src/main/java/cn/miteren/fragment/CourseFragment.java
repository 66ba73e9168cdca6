/*
 * Drives a course screen: when the fragment is visible with a view, it requests the course list
 * and ad banners through HttpTask, and each response comes back to the single handler under the
 * message code passed with the request. The handler parses each JSON reply with Gson and fills the
 * adapters for the course grid, the ad banner pager and the course-config pager, rebuilding each
 * pager's indicator dots. Clicking a live item either requests the live stream directly or first
 * posts a permission check, remembering the item in selectedTaocan so that the check's reply, the
 * purchase popup and the add-to-cart click act on the same item. The banner scrolls itself through
 * self-rescheduling delayed messages, which touches, onPause and onDestroy cancel.
 */
package cn.miteren.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.activity.Activity_Login;
import cn.miteren.activity.Activity_buy_list;
import cn.miteren.activity.CourseNewDetailActivity;
import cn.miteren.activity.RecordPlayActivity;
import cn.miteren.activity.SelectExamActivity;
import cn.miteren.adapter.CourseConfigAdapter;
import cn.miteren.adapter.AdPagerAdapter;
import cn.miteren.adapter.CourseSideAdapter;
import cn.miteren.adapter.CourseListAdapter;
import cn.miteren.bean.CartBuyBean;
import cn.miteren.bean.CartMessBean;
import cn.miteren.bean.CourseAllBean;
import cn.miteren.bean.CourseLiveBuyBean;
import cn.miteren.bean.LivingInfo;
import cn.miteren.bean.StudyADBean;
import cn.miteren.gjszhuntiku.R;
import cn.miteren.interf.OnRecyclerViewItemClickListener;
import cn.miteren.title.TitleBar;
import cn.miteren.utils.AppHelper;
import cn.miteren.utils.ApiConfig;
import cn.miteren.utils.DialogUtil;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.Logger;
import cn.miteren.utils.PrefsHelper;
import cn.miteren.utils.TipDialog;
import cn.miteren.utils.ToastCallback;
import cn.miteren.view.WrapContentHeightViewPager;

import com.net.http.RequestParams;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so that one onClick serves both the title bar's right image and the
 * views inside the purchase popup.
 */
public class CourseFragment extends Fragment implements View.OnClickListener{
    private RecyclerView courseRecycler;
  //广告位轮播
    private ViewPager adViewPager;
    private LinearLayout adDotsLayout;
    //考程布置轮播
    private WrapContentHeightViewPager btViewPager;
    private LinearLayout btDotsLayout;
    private CourseConfigAdapter courseConfigAdapter;

    //课程和广告轮播共用参数
    private int pageIndex = 0;
    /**
     * Same role as pageIndex, but for the course-config pager and btDots.
     */
    private int btPageIndex = 0;
    private List<ImageView> dots = new ArrayList<>();
    private List<ImageView> btDots = new ArrayList<>();
    /**
     * Becomes true only after banner data loads; the touch listener and onPause check it before
     * pausing or resuming the auto-scroll.
     */
    private boolean isAutoPlay = false;
    /**
     * Milliseconds between automatic banner advances.
     */
    private long autoPlayDelay = 3000;


    private AdPagerAdapter adAdapter;
    private CourseListAdapter courseListAdapter;

    /**
     * Exam id seen at the last load; onResume compares the current one with it to decide whether
     * to reload.
     */
    private String examId;
    private LoadingDialog loadingDialog;
    private TipDialog buyDialog;
    private TipDialog visitorDialog;

    private ToastCallback toastHelper;
    private View rootView;
    /**
     * Latest hint from setUserVisibleHint; visible() loads data only while it is true.
     */
    private boolean visibleToUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialogs and the toast helper are built here, so they exist before any click or response
        // handler uses them.
        loadingDialog = new LoadingDialog(getActivity());
        toastHelper = new ToastCallback(getActivity());
        buyDialog = new TipDialog(getActivity(), 2);
        visitorDialog = new TipDialog(getActivity(), 1);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        // Before onCreateView there is no view and the widgets visible() touches are null;
        // onCreateView then calls visible() itself.
        if (getView() != null) {
            visible();
        }
    }

    /**
     * Loads courses and ads and, if the banner was already auto-playing, restarts its timer with a
     * full delay.
     */
    public void visible() {
        if (visibleToUser) {
            loadCourseList();
            loadAd();
            if(isAutoPlay){
                // Cleared here and set again only when the ad reply arrives, so until then touches
                // neither pause nor resume scrolling.
                isAutoPlay = false;
                handler.removeMessages(msgAutoScroll);
                handler.sendEmptyMessageDelayed(msgAutoScroll, autoPlayDelay);
            }
        }
    }

    /**
     * Each HttpTask is given one of these codes, and handleMessage switches on msg.what to know
     * which reply it has; they must stay distinct.
     */
    private final int msgCourseList = 1,
            msgAutoScroll = 2,
            msgCheckBuy = 3,
            msgAddCart = 4,
            msgLiveRequest = 5,
            msgAdLoad = 6,
            msgCartCount = 7,
            msgCartIds = 8;

    /**
     * Built with no Looper argument, so it binds to the thread that creates the fragment and runs
     * every reply and scroll step there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgCourseList:
                    String result = (String)msg.obj;
                    Logger.log("课程界面数据:" + result);



                    try {
                        Gson gson = new Gson();
                        CourseAllBean course = gson.fromJson(result,CourseAllBean.class);
                        // Only ResultCode 0 updates anything; any other code leaves the grid and
                        // the config pager showing their previous data.
                        if (course.ResultCode == 0) {
                            // Cart ids are fetched after every successful course load, and their
                            // reply passes them to the same list adapter.
                            loadCartIds();//获取购物车商品id

                            // The four course groups go to the adapter together, along with the
                            // toast helper and the title bar's cart counter.
                            courseListAdapter.setData(course.Data.LiveTaocan, course.Data.CourseTaocanType, course.Data.SysClassTaocan, course.Data.SysClassFastTrack,
                                    toastHelper,cartCountText);
                            courseListAdapter.notifyDataSetChanged();


                            //考程布置列表
                            courseConfigAdapter.setData(course.Data.CourseConfig);
                            courseConfigAdapter.notifyDataSetChanged();


                            // The pager's page count: 8 entries a page, so 17 entries give 3 pages
                            // and exactly 16 stay at 2.
                            int btCount = courseConfigAdapter.getCount();

                            // Dots and the page listener appear only when there are at least two
                            // pages, and the pager then goes back to the first page, whose dot is
                            // focused. With one page or none, the dot row is hidden and btDots keeps
                            // whatever it held before.
                            if (btCount > 1) {
                                btDots.clear();
                                initDots(btDotsLayout, btCount, btDots);
                                btPageIndex = 0;
                                btViewPager.setCurrentItem(0);
                                // setOnPageChangeListener replaces any earlier listener, so
                                // calling this on every load still leaves a single listener on the
                                // pager.
                                initBtPager();
                                btDotsLayout.setVisibility(View.VISIBLE);
                            } else {
                                btDotsLayout.setVisibility(View.GONE);
                            }

                        }

                    } catch (Exception e) {
                        // A parse failure or a missing field lands here and leaves the screen as
                        // it was.
                        e.printStackTrace();
                    }
                    break;
                case msgAutoScroll:
                    // Wrap-around step: with 3 banners at index 2, 2+1 >= 3, so it jumps back to
                    // 0; at index 1 it moves to 2. With an empty adapter the count is 0 and it
                    // stays at 0.
                    int curIndex = adViewPager.getCurrentItem();
                    if (curIndex + 1 >= adViewPager.getAdapter().getCount()) {
                        adViewPager.setCurrentItem(0, true);
                    } else {
                        adViewPager.setCurrentItem(curIndex + 1, true);
                    }

                    // Reschedules itself, so the loop runs until a touch, onPause, onDestroy or a
                    // restart removes the pending message.
                    handler.sendEmptyMessageDelayed(msgAutoScroll, autoPlayDelay);
                    break;
                case msgCheckBuy:
                    // Closes the loading dialog the item click opened before posting the check.
                    AppHelper.dismissDialog(loadingDialog);
                    Logger.log("直播是否需要购买:" + msg.obj);
                    String buyData = (String)msg.obj;

                    try {

                        Gson gson = new Gson();
                        CourseLiveBuyBean datas =  gson.fromJson(buyData, CourseLiveBuyBean.class);
                        if (datas.ResultCode == 0) {
                            // IsBuy true lets a logged-in user into the course right away, live or
                            // recorded; when it is false only a live item goes on, and only to
                            // recorded playback.
                            Boolean isBuy = datas.Data.IsBuy;
                            if (isBuy) {
                                // An empty stored username means nobody is logged in, so the login
                                // screen opens instead.
                                if (!TextUtils.isEmpty((String) PrefsHelper.get(AppHelper.getContext(), "username", ""))) {
                                    // The only assignment to selectedTaocan stores a LiveTaocan,
                                    // so this cast holds once a check has been sent.
                                    CourseAllBean.CourseAllData.LiveTaocan liveTaocan = (CourseAllBean.CourseAllData.LiveTaocan) selectedTaocan;
                                    if (liveTaocan.IsBeingLive) {//直播课程
                                        // A live session needs its stream details first;
                                        // requestLive shows the loading dialog again and its reply
                                        // arrives as msgLiveRequest.
                                        requestLive(liveTaocan.LiveActivityId,liveTaocan.ProductsId);
                                    } else {//录播课
                                        Intent intent = new Intent(AppHelper.getContext(), RecordPlayActivity.class);
                                        intent.putExtra("ProductsId", liveTaocan.ProductsId);
                                        intent.putExtra("Id", liveTaocan.LiveActivityId);
                                        startActivity(intent);
                                    }


                                } else {
                                    startActivity(new Intent(AppHelper.getContext(), Activity_Login.class));
                                }

                            } else {
                                if (selectedTaocan instanceof CourseAllBean.CourseAllData.LiveTaocan) {
                                    if (!TextUtils.isEmpty((String) PrefsHelper.get(AppHelper.getContext(), "username", ""))) {


                                        CourseAllBean.CourseAllData.LiveTaocan liveTaocan = (CourseAllBean.CourseAllData.LiveTaocan) selectedTaocan;

                                        Intent intent = new Intent(AppHelper.getContext(), RecordPlayActivity.class);
                                        intent.putExtra("ProductsId", liveTaocan.ProductsId);
                                        intent.putExtra("Id", liveTaocan.LiveActivityId);
                                        startActivity(intent);

                                    } else {
                                        startActivity(new Intent(AppHelper.getContext(), Activity_Login.class));
                                    }
                                }

                            }

                        } else {
                            // Prefixing "" turns a null server message into the text "null" rather
                            // than passing null to the toast.
                            toastHelper.showToast("" + datas.Message);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    break;
                case msgAddCart://直播套餐加入购物车
                    String dataAdd = (String)msg.obj;
                    Logger.log("直播商品加入购物车:" + dataAdd);
                    try {

                        Gson gson = new Gson();
                        // If parsing throws, the catch skips the navigation below, so the cart
                        // screen opens only for a reply that parses.
                        CartMessBean tmp = gson.fromJson(dataAdd,CartMessBean.class);
                        //跳转
                        Intent intent = new Intent(AppHelper.getContext(), Activity_buy_list.class);
                        // Request code 100 identifies this launch when the cart screen returns a
                        // result.
                        startActivityForResult(intent, 100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case msgLiveRequest://请求直播
                    // Reply to requestLive, which showed the loading dialog.
                    AppHelper.dismissDialog(loadingDialog);
                    Logger.log("请求直播:" + msg.obj);
                    String dataLive = (String)msg.obj;
                    try {

                        Gson gson = new Gson();
                        LivingInfo addressBean =  gson.fromJson(dataLive, LivingInfo.class);
                        // State 1 means the stream info is usable. The log reads the first
                        // VideoInfo entry, so an empty list throws here and the catch shows the
                        // network-check toast instead of starting the stream.
                        if (addressBean.State == 1) {
                            Logger.log("PPLiveAdapter activityId:" + addressBean.Data.VideoInfo.get(0).Activityid);
                            DialogUtil.startLive(addressBean,getActivity());
                        } else {
                            toastHelper.showToast("" + addressBean.Message);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Every failure in parsing or starting the stream ends with this same
                        // network-check message.
                        toastHelper.showToast(AppHelper.getString(R.string.check_net));
                    }
                    break;
                case msgAdLoad://广告位

                    String dataStr = (String)msg.obj;
                    Logger.log("coursefragment广告位数据:" + dataStr);
                    try {

                        Gson gson = new Gson();
                        StudyADBean data = gson.fromJson(dataStr,StudyADBean.class);
                        // The banner shows only for State 1 with a non-null list; otherwise the
                        // banner and its dots are hidden.
                        if (data.State == 1 && data.Data != null) {
                            adAdapter.setData(data.Data);
                            adAdapter.notifyDataSetChanged();
                            // The dot list is emptied before it is rebuilt, so each index in dots
                            // matches a banner page. onPageSelected indexes dots by page position,
                            // so the banner goes back to the first page, whose dot is focused.
                            dots.clear();
                            initDots(adDotsLayout, data.Data.size(), dots);
                            pageIndex = 0;
                            adViewPager.setCurrentItem(0);
                            adViewPager.setVisibility(View.VISIBLE);
                            adDotsLayout.setVisibility(View.VISIBLE);
                            isAutoPlay = true;
                            if (isAutoPlay) {
                                // Removing any pending step before sending keeps a single scroll
                                // message queued, so repeated loads do not speed up the rotation.
                                handler.removeMessages(msgAutoScroll);
                                handler.sendEmptyMessageDelayed(msgAutoScroll, autoPlayDelay);
                            }
                        } else {
                            adViewPager.setVisibility(View.GONE);
                            adDotsLayout.setVisibility(View.GONE);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case msgCartCount:
                    String cartCountStr = (String)msg.obj;
                    try {

                        Gson gson = new Gson();
                        CartBuyBean countBean = gson.fromJson(cartCountStr,CartBuyBean.class);
                        // Writes the number of cart entries into the title bar counter; when State
                        // isn't 1 or Data is null, the counter is left unchanged.
                        if(countBean.State == 1){
                            if(countBean.Data!=null){
                                cartCountText.setText(countBean.Data.size() + "");
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case msgCartIds:

                    String idsStr = (String)msg.obj;
                    try {
                        Gson gson = new Gson();
                        CartBuyBean cartBuyBean = gson.fromJson(idsStr, CartBuyBean.class);
                        if (cartBuyBean.State == 1) {

                            // Rebuilt from empty on each reply as ids joined with a trailing
                            // comma: ids 5 and 9 give "5,9,". A null Data list throws and is
                            // caught, keeping the old string.
                            cartProductIds = "";
                            for (int i = 0; i < cartBuyBean.Data.size(); i++) {
                                cartProductIds += cartBuyBean.Data.get(i).ProductId + ",";
                            }

                            courseListAdapter.setCartIds(cartProductIds);
                            courseListAdapter.notifyDataSetChanged();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };




    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = AppHelper.inflate(R.layout.fragment_course);

        //获取考试id
        examId = (String) PrefsHelper.get(AppHelper.getContext(), "examId", "");
        // Order matters: initView creates the adapters and pagers the handler writes to, the popup
        // must exist before a click shows it, and only then may visible() start requests.
        initView(rootView);
        initPopupWindow();
        visible();
        return rootView;
    }

    private void initView(View view) {

        TitleBar titleBar = new TitleBar(view);
        titleBar.setTitle("课程");
        //左边按钮暂不显示
        if("1".equals("2")){
            titleBar.getLeftImage().setImageResource(R.mipmap.left_main);
            titleBar.getLeftImage().setOnClickListener(this);
        }
        titleBar.getRightImage().setImageResource(R.mipmap.titel_shop_noyuan);
        titleBar.getRightImage().setOnClickListener(this);
        // This counter is shared with the list adapter and is rewritten by the msgCartCount reply.
        cartCountText = titleBar.getCountText();

        courseRecycler = (RecyclerView) view.findViewById(R.id.fragment_course_rcv);
        adViewPager = (ViewPager) view.findViewById(R.id.fragment_course_advp);
        btViewPager = (WrapContentHeightViewPager) view.findViewById(R.id.fragment_course_btvp);

        adDotsLayout = (LinearLayout) view.findViewById(R.id.fragment_course_adDots);
        btDotsLayout = (LinearLayout) view.findViewById(R.id.fragment_course_btDots);

        rootRelativeLayout = (RelativeLayout) view.findViewById(R.id.course_rcv_rootview);

        //广告位轮播
        adAdapter = new AdPagerAdapter(getActivity());
        adViewPager.setAdapter(adAdapter);
        // Auto-scroll starts before any banner data; with no pages, each step stays on page 0 and
        // reschedules itself.
        handler.removeMessages(msgAutoScroll);
        handler.sendEmptyMessageDelayed(msgAutoScroll, autoPlayDelay);

        //考程布置轮播
        courseConfigAdapter = new CourseConfigAdapter(getChildFragmentManager());
        btViewPager.setAdapter(courseConfigAdapter);



        courseListAdapter = new CourseListAdapter(getActivity(),rootRelativeLayout,cartCountText,1);
        // Vertical grid with a span count of 6.
        courseRecycler.setLayoutManager(new GridLayoutManager(getActivity(),6, GridLayoutManager.VERTICAL,false));
        CourseSideAdapter courseSideAdapter = new CourseSideAdapter(getActivity());
        courseRecycler.setAdapter(courseListAdapter);






        // Dispatches on the runtime type of the clicked item; the checks are independent ifs, so
        // each item type gets its own branch.
        courseListAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object obj) {

                if(obj instanceof CourseAllBean.CourseAllData.LiveTaocan){
                    Logger.log("直播条目");
                    CourseAllBean.CourseAllData.LiveTaocan liveTaocan = (CourseAllBean.CourseAllData.LiveTaocan)obj;
                    String username = (String) PrefsHelper.get(AppHelper.getContext(), "username", "");
                    Logger.log("LiveActivityId:" + liveTaocan.LiveActivityId + ";ProductsId:" + liveTaocan.ProductsId);

                    //免费和正在直播的课程直接进入直播
                    if (liveTaocan.IsBeingLive && liveTaocan.IsFreeLive) {
                        Logger.log("LiveActivityId:" + liveTaocan.LiveActivityId + ";ProductsId:" + liveTaocan.ProductsId);
                        requestLive(liveTaocan.LiveActivityId,liveTaocan.ProductsId);
                    } else {//判断是否需要购买
                        loadingDialog.show();
                        // Saved before the request so the msgCheckBuy reply, which carries no
                        // item, knows which course it answers.
                        selectedTaocan = liveTaocan;

                        String url = ApiConfig.apiBaseUrl + "course/CheckHasPower";
                        RequestParams params = new RequestParams();
                        params.put("id", liveTaocan.LiveActivityId);
                        params.put("username", username);
                        params.put("SysClassId", AppHelper.getSysClassId());
                        params.put("key", AppHelper.getKey());
                        Logger.log("判断是否购买url:" + url);

                        // POSTs the activity id, username, SysClassId and key; the reply arrives
                        // as msgCheckBuy.
                        new HttpTask(AppHelper.getContext(), handler, url, msgCheckBuy).sendPost(params.build());
                    }
                }

                // Package items of every other type simply open the detail page for their
                // DetailUrl.
                if(obj instanceof CourseAllBean.CourseAllData.CourseTaocanType.CourseTaocanList){
                    Logger.log("其他套餐条目");
                    CourseAllBean.CourseAllData.CourseTaocanType.CourseTaocanList course = (CourseAllBean.CourseAllData.CourseTaocanType.CourseTaocanList)obj;
                    startActivity(new Intent(AppHelper.getContext(), CourseNewDetailActivity.class)
                            .putExtra("courseUrl",course.DetailUrl));
                }
                if(obj instanceof CourseAllBean.CourseAllData.SysClassTaocan){
                    CourseAllBean.CourseAllData.SysClassTaocan course = (CourseAllBean.CourseAllData.SysClassTaocan)obj;
                    startActivity(new Intent(AppHelper.getContext(), CourseNewDetailActivity.class)
                            .putExtra("courseUrl",course.DetailUrl));
                }
                if(obj instanceof CourseAllBean.CourseAllData.SysClassFastTrack){
                    CourseAllBean.CourseAllData.SysClassFastTrack course = (CourseAllBean.CourseAllData.SysClassFastTrack)obj;
                    startActivity(new Intent(AppHelper.getContext(), CourseNewDetailActivity.class)
                            .putExtra("courseUrl",course.DetailUrl));
                }


            }

        });

        // Registers the banner's touch and page listeners; onPageSelected needs the dots that the
        // ad reply builds.
        initAdPager();
        loadCourseList();


    }


    //检查是否需要再购买
    private Object selectedTaocan;

    /**
     * Builds a GET query from the live id, the user, the exam id and the product id; the reply,
     * handled as msgLiveRequest, closes the loading dialog shown here.
     */
    private void requestLive(String liveId,String ProductsId) {

        this.productsId =ProductsId;
        loadingDialog.show();
        String url = ApiConfig.BASE_URL + "LiveActivity.ashx?t=detail&id=" + liveId + "&username=" + AppHelper.getUsername() + "&ClassID=" + AppHelper.getExamId()+"&IsNewVersion=1&ProductsId="+ProductsId;
        Logger.log("请求直播url:" + url);
        new HttpTask(AppHelper.getContext(), handler, url, msgLiveRequest).get();
    }
    private String productsId;

    //获取购物车列表
    private String cartProductIds = "";
    /**
     * Skipped while there is no view, because its reply writes into cartCountText, which initView
     * creates.
     */
    public void loadCartCount() {

        if (getView() != null) {
            String username = (String) PrefsHelper.get(AppHelper.getContext(), "username", "");
            String url = ApiConfig.baseUrl + "cart.ashx?t=gets&username=" + username;
            new HttpTask(AppHelper.getContext(), handler, url, msgCartCount).get();
        }
    }

    //获取课程界面
    public void loadCourseList() {
        // Returns before onCreateView sets rootView; with no username it sends nothing and the
        // list keeps its current data.
        if(rootView==null){
            return;
        }
        if(!TextUtils.isEmpty(AppHelper.getUsername())){
            String url = ApiConfig.apiBaseUrl + "course/Index?ExamID=" + AppHelper.getExamId() + "&SubjectID=" + AppHelper.getSubjectId()
                    + "&SysClassId=" + AppHelper.getSysClassId() + "&username=" + AppHelper.getUsername()+"&key="+AppHelper.getKey();
            Logger.log("课程url:" + url);
            new HttpTask(AppHelper.getContext(), handler, url, msgCourseList).get();
        }
    }


    //获取购物车商品id
    public void loadCartIds() {
        String username = (String) PrefsHelper.get(AppHelper.getContext(), "username", "");
        String url = ApiConfig.baseUrl + "cart.ashx?t=gets&username=" + username;
        new HttpTask(AppHelper.getContext(), handler, url, msgCartIds).get();
    }

    private PopupWindow popupWindow;
    private TextView onePriceText,totalPriceText;
    private TextView warningText;
    private TextView cartCountText;
    private RelativeLayout rootRelativeLayout;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.imageview_title_back://选择考试
                startActivity(new Intent(AppHelper.getContext(), SelectExamActivity.class));
                break;
            case R.id.imageView_title_right://购物车跳转
                //权限判断逻辑
                Boolean isVisitor = (Boolean)PrefsHelper.get(AppHelper.getContext(), "IsVisitor", false);
                if(isVisitor){
                    visitorDialog.show();
                }else {
                    startActivity(new Intent(AppHelper.getContext(), Activity_buy_list.class));
                }

                break;
            // Visitors get buyDialog; others add the selected live item to the cart by GET. Only a
            // LiveTaocan is added, and the popup closes either way.
            case R.id.course_pop_totalprice:

                Boolean isVisitorTotal = (Boolean)PrefsHelper.get(AppHelper.getContext(), "IsVisitor", false);
                String username = (String)PrefsHelper.get(AppHelper.getContext(),"username","");

                if (isVisitorTotal) {
                    buyDialog.show();

                } else {

                    buyDialog.dismiss();
                    //加入购物车
                    if(selectedTaocan instanceof CourseAllBean.CourseAllData.LiveTaocan){//直播课
                        CourseAllBean.CourseAllData.LiveTaocan liveTaocan = (CourseAllBean.CourseAllData.LiveTaocan)selectedTaocan;
                        String urlBuy = ApiConfig.baseUrl + "cart.ashx?t=add&productid=" + liveTaocan.ProductsId + "&username=" + username;
                        Logger.log("立即购买urlBuy:" + urlBuy);
                        new HttpTask(AppHelper.getContext(), handler, urlBuy, msgAddCart).get();
                    }
                }
                if(popupWindow!=null && popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                break;


            //购买弹框
            case R.id.course_pop_cancel_iv:
            case R.id.course_pop_cancel:
            case R.id.course_pop_bg_tv:

                if(popupWindow!=null && popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                break;
        }
    }

    /**
     * Builds the full-screen purchase popup once and routes its clickable views to onClick.
     */
    public void initPopupWindow(){
        View popView = AppHelper.inflate(R.layout.item_course_popwindow);

        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        // Focus and outside touches together with a background drawable let a touch outside the
        // content, or the back key, close the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Translucent dark background laid over the screen behind the popup content.
        ColorDrawable dw = new ColorDrawable(0x50000000);
        popupWindow.setBackgroundDrawable(dw);


        onePriceText = (TextView)popView.findViewById(R.id.course_pop_oneprice);
        totalPriceText = (TextView)popView.findViewById(R.id.course_pop_totalprice);
        warningText = (TextView)popView.findViewById(R.id.course_pop_warning);

        onePriceText.setOnClickListener(this);
        totalPriceText.setOnClickListener(this);
        popView.findViewById(R.id.course_pop_cancel_iv).setOnClickListener(this);
        popView.findViewById(R.id.course_pop_cancel).setOnClickListener(this);
        popView.findViewById(R.id.course_pop_bg_tv).setOnClickListener(this);

    }

    /**
     * Anchors the popup to the bottom of the activity's first content child. Texts are filled only
     * for a LiveTaocan: isBuy chooses between the per-hour price and the warning, and with Count
     * 10 and Price 99 the total line reads "购买课程(含10课时)：¥99".
     */
    public void showPopupWindow(Boolean isBuy){

        View parentView = ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
        popupWindow.showAtLocation(parentView,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        if(selectedTaocan instanceof CourseAllBean.CourseAllData.LiveTaocan){
            CourseAllBean.CourseAllData.LiveTaocan liveTaocan = (CourseAllBean.CourseAllData.LiveTaocan)selectedTaocan;
            if(isBuy){
                onePriceText.setText("购买本课时：¥" + liveTaocan.ClassHoursPrice);
            }else {
                warningText.setText("该课程需要购买后才能开始学习，请先购买！");
            }

            totalPriceText.setText("购买课程(含" + liveTaocan.Count + "课时)：¥" + liveTaocan.Price);
        }

    }


    /**
     * Empties the layout and appends count new indicators to imageList, focusing and tinting index
     * 0. It only adds, so callers clear the list first; with a count of 0 the layout is left
     * empty.
     */
    private void initDots(LinearLayout layout, int count, List<ImageView> imageList) {
        layout.removeAllViews();

        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageList.add(imageView);
            if (i == 0) {
                //默认选中第一张图片
                imageList.get(i).setImageDrawable(AppHelper.tintDrawable(AppHelper.getDrawable(R.mipmap.page_indicator_focused),R.attr.colorTheme));
            } else {
                imageList.get(i).setImageDrawable(AppHelper.getDrawable(R.mipmap.page_indicator));
            }

            layout.addView(imageList.get(i));
        }

    }


    /**
     * A press pauses the auto-scroll and a release schedules it again with a full delay, both only
     * while isAutoPlay is set.
     */
    private void initAdPager() {
        adViewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (isAutoPlay) {
                            handler.removeMessages(msgAutoScroll);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (isAutoPlay) {
                            handler.sendEmptyMessageDelayed(msgAutoScroll, autoPlayDelay);
                        }
                        break;
                }
                // Returning false leaves the event to the pager, so swiping still works.
                return false;
            }
        });

        adViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swaps the focused look from the old dot to the new one; dots must hold an entry
                // for every page position.
                if (pageIndex != position) {
                    dots.get(pageIndex).setImageDrawable(AppHelper.getDrawable(R.mipmap.page_indicator));
                    dots.get(position).setImageDrawable(AppHelper.tintDrawable(AppHelper.getDrawable(R.mipmap.page_indicator_focused),R.attr.colorTheme));
                    pageIndex = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Keeps btDots in step with the config pager in the same way the banner listener does for
     * dots.
     */
    private void initBtPager() {
        btViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (btPageIndex != position) {
                    btDots.get(btPageIndex).setImageDrawable(AppHelper.getDrawable(R.mipmap.page_indicator));
                    btDots.get(position).setImageDrawable(AppHelper.tintDrawable(AppHelper.getDrawable(R.mipmap.page_indicator_focused),R.attr.colorTheme));
                    btPageIndex = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Reloads only when the exam id has changed (visible() still checks visibility), while the
     * cart count is refreshed on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();


        //有变化才刷新
        if(!AppHelper.getExamId().equals(examId)){
            examId = AppHelper.getExamId();
            visible();
        }


        loadCartCount();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the pending scroll step; a later ad load, a touch release or visible() schedules
        // it again.
        if (isAutoPlay) {
            handler.removeMessages(msgAutoScroll);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every pending message, so no delayed scroll step runs after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }


    /** 获取广告位 */
    public void loadAd() {
        String sign = (String) PrefsHelper.get(AppHelper.getContext(), "sign", "");
        String url = ApiConfig.baseUrl + "ad.ashx";

        RequestParams params = new RequestParams();
        params.put("sign",sign);
        params.put("adtypeid","20161210101855723");
        params.put("key",AppHelper.getKey());
        // Writes *** instead of the sign whenever one is stored.
        Logger.log("获取广告sign:" + (TextUtils.isEmpty(sign) ? "" : "***"));
        new HttpTask(AppHelper.getContext(), handler, url, msgAdLoad).sendPost(params.build());
    }
}
