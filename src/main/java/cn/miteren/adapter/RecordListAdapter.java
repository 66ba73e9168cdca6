/*
 * Backs a list view with a three-level catalogue of packages, courses and class hours, flattened
 * into rows. setData builds allItems depth-first from the bean tree and seeds visibleItems. From
 * then on, expandOrCollapse, changeClass and the class-hour reply splice child nodes into or out
 * of visibleItems, so its order has to stay depth-first: row positions are used directly as
 * indices into it. getView binds each row by its level and attaches click handlers that expand
 * rows, fetch class hours on demand, toggle download selection in mode 1, or act on a class hour's
 * status. Replies to HttpTask calls come back through responseHandler, keyed by the int each call
 * passes.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.miteren.activity.LivingActivity;
import cn.miteren.activity.RecordPlayActivity;
import cn.miteren.bean.LivingInfo;
import cn.miteren.bean.RecentClassHours;
import cn.miteren.bean.RecordDetailBean;
import cn.miteren.bean.RecordDetailSpreadBean;
import cn.miteren.download.DownloadManager;
import cn.miteren.gjszhuntiku.R;
import cn.miteren.holder.RecordGroupViewHolder;
import cn.miteren.utils.AppConstants;
import cn.miteren.utils.ApiConfig;
import cn.miteren.utils.AppHelper;
import cn.miteren.utils.CatalogItem;
import cn.miteren.utils.CatalogNode;
import cn.miteren.utils.DialogUtil;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.ListUtil;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.Logger;
import cn.miteren.utils.PrefsHelper;
import cn.miteren.utils.ToastCallback;

import com.net.http.RequestParams;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RecordListAdapter extends BaseAdapter {
    private LoadingDialog loadingDialog;
    /**
     * Every node from the last setData, in depth-first order: a package, then each of its courses,
     * each course followed by its recent and then its old class hours. It is cleared and refilled
     * on each setData.
     */
    private List<CatalogNode> allItems = new ArrayList<>();
    /**
     * The rows currently on screen, in the same depth-first order as allItems. getView, the click
     * handlers and responseHandler all index this list by row position, so any insert or remove
     * shifts the positions of the rows after it.
     */
    private LinkedList<CatalogNode> visibleItems = new LinkedList<>();
    /**
     * When this is 1, class-hour rows show a selection check box in place of the status icon, and
     * clicks on them toggle download selection.
     */
    private int mode;
    private  final int typeSubject = 1;
    private final int typeCourse = 2;
    private final int typeClassHour = 3;
    private Context context;
    private Boolean forceExpand;
    private  ToastCallback toast;
    /**
     * Comma-terminated list of the selected class-hour ids. It is read by bindClassHour to draw
     * the check boxes and updated by level-2 clicks in mode 1.
     */
    private  String selectedIds;
    private DownloadManager downloadManager;
    /**
     * Guards the single class-hour request that can be in flight. requestClassHours sets it, and
     * responseHandler clears it before parsing the reply.
     */
    private boolean isRequesting = false;
    /**
     * Row of the course whose class hours are being fetched. It is read by responseHandler and
     * addClassHours, and reset to -1 once the reply is handled.
     */
    private int pendingPosition = -1;
    /**
     * Id set by the host. When a row with this id is bound, it may trigger a sign-up prompt or an
     * automatic appointment.
     */
    private  String playingId;
    /**
     * Id of the class hour drawn with the "playing" icon. A status-icon click that starts playback
     * sets it, and so can the host.
     */
    private  String classHourId;
    private final int typeLive = 4;


    /**
     * The DownloadManager is built from the context given here. setContext swaps only the context
     * used for the host-activity checks and leaves the DownloadManager as it was.
     */
    public RecordListAdapter(Context context, int mode, ToastCallback toast, LoadingDialog loadingDialog) {
        this.context = context;
        this.mode = mode;
        this.toast = toast;
        this.loadingDialog = loadingDialog;
        downloadManager = new DownloadManager(context);
    }

    @Override
    public int getCount() {
        // Returns 0 instead of failing if visibleItems has been nulled.
        return visibleItems == null ? 0 : visibleItems.size();
    }

    @Override
    public Object getItem(int position) {
        return visibleItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so a row's id changes whenever rows above it are
        // expanded or collapsed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RecordGroupViewHolder groupViewHolder;

        if (convertView == null) {
            convertView = AppHelper.inflate(R.layout.item_record_group);
            groupViewHolder = new RecordGroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (RecordGroupViewHolder) convertView.getTag();
        }
        try {


            CatalogNode item = visibleItems.get(position);

            // The check box and the title drawable are cleared for every row, because a recycled
            // view may still carry them from a class-hour row.
            groupViewHolder.checkBox.setVisibility(View.GONE);
            groupViewHolder.title.setCompoundDrawables(null,null,null,null);
            //0 表示套餐  1 表示班次  2 表示课时
            if (item.getLevel() == 0) {
                bindPackage(groupViewHolder,position);
            } else if (item.getLevel() == 1) {
                bindCourse(groupViewHolder,position);
            } else if (item.getLevel() == 2) {
                // Check box and status icon visibility is chosen by mode here. bindClassHour sets
                // it again from the same mode, along with the status-specific icon.
                if (mode == 1) {
                    groupViewHolder.statusIcon.setVisibility(View.GONE);
                    groupViewHolder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    groupViewHolder.statusIcon.setVisibility(View.VISIBLE);
                    groupViewHolder.checkBox.setVisibility(View.GONE);
                }

                bindClassHour(groupViewHolder,position);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.log("点击位置position:"+position);
                    // For a course that is not expanded, the outcome depends on where its hours
                    // come from. Hours already on the bean, from the initial data or an earlier
                    // fetch, are expanded at once. A course never fetched triggers a request, and
                    // the reply handler expands it later. A course that was fetched and came back
                    // empty only toggles, and a toast says it is still being updated.
                    // isRequestData keeps that empty course from being requested again on each
                    // click.
                    CatalogNode clickItem = visibleItems.get(position);
                    if (clickItem.getLevel() == 0) {
                        expandOrCollapse(position);
                    }else if (clickItem.getLevel() == 1){


                        RecordDetailBean.RecordDetailData.Subjects.Courses courses = (RecordDetailBean.RecordDetailData.Subjects.Courses) visibleItems.get(position).getData();
                        if (courses.IsExpired) {
                            toast.showToast("该课时已过期");
                        }else if (clickItem.isExpand()) {
                            expandOrCollapse(position);
                        }else {
                            if ((courses.RecentClassHours != null && courses.RecentClassHours.size()>0) || (courses.OldClassHours != null && courses.OldClassHours.size() > 0)) {
                                courses.isRequestData = true;
                                expandOrCollapse(position);
                                Logger.log("展开数据");
                            }else {
                                if (!courses.isRequestData) {
                                    requestClassHours(courses.Id,position);
                                    Logger.log("没请求过数据");
                                }else {
                                    courses.isRequestData = true;
                                    expandOrCollapse(position);
                                    toast.showToast("课程更新中，敬请期待...");
                                    Logger.log("请求过数据  没有数据");
                                }
                            }
                            visibleItems.get(position).setData(courses);
                        }



                    }else if (clickItem.getLevel() == 2 && mode == 1) {
                        if (clickItem.getData() instanceof RecentClassHours) {
                            RecentClassHours recentClassHours = (RecentClassHours) clickItem.getData();
                            // Only status 0 and 5 can be selected. Selection is kept as a
                            // comma-terminated id string: selecting "12" and then "34" gives
                            // "12,34,", and deselecting "12" leaves "34,". Ids are matched whole,
                            // so "2" is not taken for a part of "12".
                            if (recentClassHours.ClassHoursStatus == 0 ||recentClassHours.ClassHoursStatus == 5) {
                                if (("," + selectedIds).contains("," + recentClassHours.Id + ",")) {
                                    selectedIds = ("," + selectedIds).replaceFirst("," + recentClassHours.Id + ",",  ",").substring(1);
                                    Logger.log( "取消选中");
                                }else {
                                    selectedIds = selectedIds + recentClassHours.Id + ",";
                                    Logger.log( "选中状态");
                                }
                                Logger.log("下载的id:" + selectedIds);
                            }else if (recentClassHours.ClassHoursStatus == 1) {
                                toast.showToast("请先报名...");
                            }else {

                                    toast.showToast("本视频暂时未提供下载...");

                            }
                        }
                        // The updated selection is pushed to the hosting RecordPlayActivity.
                        // notifyDataSetChanged then redraws every check box from selectedIds.
                        if (context instanceof RecordPlayActivity) {
                            ((RecordPlayActivity)context).setDownloadIds(selectedIds);
                        }

                        setSelectedIds(selectedIds);
                        notifyDataSetChanged();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Binds a level-0 row. The divider is 30dp tall. Once the row is collapsed, it stays INVISIBLE
     * in mode 1 and so keeps its space, and is GONE otherwise.
     */
    private void bindPackage(RecordGroupViewHolder groupViewHolder, int position) {
        CatalogNode item =  visibleItems.get(position);
        Logger.log("套餐");
        groupViewHolder.connectorLine.setVisibility(View.GONE);
        groupViewHolder.timeText.setVisibility(View.GONE);
        groupViewHolder.preTv.setVisibility(View.GONE);
        groupViewHolder.currentTv.setVisibility(View.GONE);
        groupViewHolder.statusIcon.setVisibility(View.GONE);
        groupViewHolder.progressBar.setVisibility(View.GONE);
        groupViewHolder.expandHint.setVisibility(View.GONE);
        groupViewHolder.groupArea.setVisibility(View.VISIBLE);
        groupViewHolder.downloadStatus.setVisibility(View.GONE);
        LinearLayout.LayoutParams dividerParams= new LinearLayout.LayoutParams(AppHelper.dip2px(0.5),AppHelper.dip2px(30));
        dividerParams.leftMargin = AppHelper.dip2px(8);
        groupViewHolder.dividerLine.setLayoutParams(dividerParams);
        //套餐
        RecordDetailBean.RecordDetailData.Subjects subjects = (  RecordDetailBean.RecordDetailData.Subjects) item.getData();
        groupViewHolder.title.setText(subjects.Name+"");
        if (item.isExpand()) {
            groupViewHolder.dividerLine.setVisibility(View.VISIBLE);
            groupViewHolder.expandIcon.setImageDrawable(AppHelper.tintDrawable(AppHelper.getDrawable(R.mipmap.record_expand_icon),R.attr.colorTheme));
        }else {
            if (mode == 1) {
                groupViewHolder.dividerLine.setVisibility(View.INVISIBLE);
            }else {
                groupViewHolder.dividerLine.setVisibility(View.GONE);
            }

            groupViewHolder.expandIcon.setImageDrawable(AppHelper.tintDrawable(AppHelper.getDrawable(R.mipmap.record_inexpand_icon),R.attr.colorTheme));
        }
        // A package flagged IsSpread expands itself the first time it is bound. The flag is
        // cleared before expanding, so after the user collapses it a later bind leaves it
        // collapsed. Because expandOrCollapse changes visibleItems, the icon and divider are set
        // here directly for the row being bound.
        if (!item.isExpand() && subjects.IsSpread) {
            Logger.log("dealPackage:"+subjects.Name);
            subjects.IsSpread = false;
            visibleItems.get(position).setData(subjects);
            expandOrCollapse(position);
            groupViewHolder.dividerLine.setVisibility(View.VISIBLE);
            groupViewHolder.expandIcon.setImageDrawable(AppHelper.tintDrawable(AppHelper.getDrawable(R.mipmap.record_expand_icon),R.attr.colorTheme));
        }

    }

    /**
     * Binds a level-1 row. It shows the expiry time, a 3dp connector and a 60dp divider. When
     * expanded, it also shows tabs for the old and the recent class hours, but only for the lists
     * that are non-empty.
     */
    private void bindCourse(RecordGroupViewHolder groupViewHolder, int position) {
        CatalogNode item =  visibleItems.get(position);
        Logger.log("班次");
        RecordDetailBean.RecordDetailData.Subjects.Courses courses = (RecordDetailBean.RecordDetailData.Subjects.Courses) item.getData();
        groupViewHolder.connectorLine.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppHelper.dip2px(0.5),AppHelper.dip2px(3));
        params.leftMargin = AppHelper.dip2px(8);
        groupViewHolder.connectorLine.setLayoutParams(params);
        groupViewHolder.connectorLine.setBackgroundColor(AppHelper.getColor(R.color.colorAccount));
        groupViewHolder.timeText.setVisibility(View.VISIBLE);
        groupViewHolder.groupArea.setVisibility(View.GONE);
        groupViewHolder.statusIcon.setVisibility(View.GONE);
        groupViewHolder.progressBar.setVisibility(View.GONE);
        groupViewHolder.timeText.setText(""+courses.ExpireTime);
        groupViewHolder.title.setText(""+courses.Title);
        groupViewHolder.preTv.setVisibility(View.GONE);
        groupViewHolder.currentTv.setVisibility(View.GONE);
        LinearLayout.LayoutParams dividerParams= new LinearLayout.LayoutParams(AppHelper.dip2px(0.5),AppHelper.dip2px(60));
        dividerParams.leftMargin = AppHelper.dip2px(8);
        groupViewHolder.dividerLine.setLayoutParams(dividerParams);
        groupViewHolder.downloadStatus.setVisibility(View.GONE);
        if (item.isExpand()) {
            groupViewHolder.dividerLine.setVisibility(View.VISIBLE);
            groupViewHolder.expandHint.setVisibility(View.VISIBLE);
            groupViewHolder.expandIcon.setImageDrawable(AppHelper.tintDrawable(AppHelper.getDrawable(R.mipmap.record_expand_icon),R.attr.colorTheme));
        }else {
            groupViewHolder.expandHint.setVisibility(View.GONE);
            groupViewHolder.dividerLine.setVisibility(View.INVISIBLE);
            groupViewHolder.expandIcon.setImageDrawable(AppHelper.tintDrawable(AppHelper.getDrawable(R.mipmap.record_inexpand_icon),R.attr.colorTheme));
        }

        if (item.isExpand()) {
            if (courses.OldClassHours != null && courses.OldClassHours.size() > 0) {
                groupViewHolder.preTv.setVisibility(View.VISIBLE);
            }
            if (courses.RecentClassHours != null && courses.RecentClassHours.size() > 0) {
                groupViewHolder.currentTv.setVisibility(View.VISIBLE);
            }

        }

        // This check has to run after the expand/collapse branch above, because it overrides that
        // branch. A course that does not report isParentLast keeps its divider and hint visible
        // even while collapsed.
        if (!item.isParentLast()) {
            groupViewHolder.dividerLine.setVisibility(View.VISIBLE);
            groupViewHolder.expandHint.setVisibility(View.VISIBLE);
        }

        // isShowOld decides which tab is highlighted. The active tab gets orange text and the
        // current background, and the other tab gets grey text and the other background.
        if (item.isShowOld()) {
            groupViewHolder.preTv.setTextColor(AppHelper.getColor(R.color.orange));
            groupViewHolder.preTv.setBackgroundResource(R.drawable.item_record_current_bg);
            groupViewHolder.currentTv.setTextColor(Color.parseColor("#aaaaaa"));
            groupViewHolder.currentTv.setBackgroundResource(R.drawable.item_record_pre_bg);
        }else {
            groupViewHolder.preTv.setTextColor(Color.parseColor("#aaaaaa"));
            groupViewHolder.preTv.setBackgroundResource(R.drawable.item_record_pre_bg);
            groupViewHolder.currentTv.setTextColor(AppHelper.getColor(R.color.orange));
            groupViewHolder.currentTv.setBackgroundResource(R.drawable.item_record_current_bg);
        }


        // The listener is replaced on every bind and captures this row's position. The old-hours
        // tab calls changeClass with true, and the recent tab calls it with false.
        groupViewHolder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.item_record_pretv:


                        Logger.log("changeClass 点击了item_record_rg 上期课程" + "currentPosition："+position);
                        changeClass(position, true);

                        break;
                    case R.id.item_record_currenttv:
                        Logger.log("changeClass 点击了item_record_rg 最新课程" + "currentPosition："+position);
                        changeClass(position, false);
                        break;
                }
            }
        });

        // Self-expansion works as it does for packages. The tab visibility check above ran while
        // the row was still collapsed, so the tabs are shown here for any non-empty list.
        if (!item.isExpand() && courses.IsSpread) {
            Logger.log("dealPackage courses:"+courses.Title);
            courses.IsSpread = false;
            visibleItems.get(position).setData(courses);
            expandOrCollapse(position);
            groupViewHolder.dividerLine.setVisibility(View.VISIBLE);
            groupViewHolder.expandHint.setVisibility(View.VISIBLE);
            groupViewHolder.expandIcon.setImageDrawable(AppHelper.tintDrawable(AppHelper.getDrawable(R.mipmap.record_expand_icon),R.attr.colorTheme));

            if (courses.OldClassHours != null && courses.OldClassHours.size() > 0) {
                groupViewHolder.preTv.setVisibility(View.VISIBLE);
            }
            if (courses.RecentClassHours != null && courses.RecentClassHours.size() > 0) {
                groupViewHolder.currentTv.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Binds a level-2 row. It shows the video length, progress out of 100, download state, a
     * status icon and either a check box (mode 1) or the icon. It also wires the icon's click to
     * the action that fits the class hour's status.
     */
    private void bindClassHour(final RecordGroupViewHolder groupViewHolder,  int position) {
        CatalogNode item =  visibleItems.get(position);
        final RecentClassHours recentClassHours = (RecentClassHours) item.getData();


        // The divider is hidden only on the last hour of the last course in a package, which
        // closes the connecting line there.
        if (item.isParentLast() && item.isLast()) {
            groupViewHolder.dividerLine.setVisibility(View.GONE);
        }else {
            groupViewHolder.dividerLine.setVisibility(View.VISIBLE);
        }
        groupViewHolder.expandHint.setVisibility(View.GONE);



        // A download state of 0, 1 or 2 shows not downloaded, downloading or done. The state is
        // looked up by class-hour id.
        if (downloadManager.getDownloadState(recentClassHours.Id) == 0) {
            groupViewHolder.downloadStatus.setText("未下载");
        }else if (downloadManager.getDownloadState(recentClassHours.Id) == 1) {
            groupViewHolder.downloadStatus.setText("下载中...");
        }else if (downloadManager.getDownloadState(recentClassHours.Id) == 2) {
            groupViewHolder.downloadStatus.setText("下载完成");
        }

        // Statuses 2, 3 and 4 get a tag image on the right of the title. All other statuses clear
        // it.
        if (recentClassHours.ClassHoursStatus == 2 || recentClassHours.ClassHoursStatus == 3||recentClassHours.ClassHoursStatus == 4) {
                groupViewHolder.title.setCompoundDrawables(null,null,AppHelper.getDrawable(R.mipmap.record_list_tags),null); //设置右边的图片
        }else {
            groupViewHolder.title.setCompoundDrawables(null,null,null,null);
        }

        groupViewHolder.downloadStatus.setVisibility(View.VISIBLE);

        groupViewHolder.connectorLine.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppHelper.dip2px(0.5),AppHelper.dip2px(7));
        params.leftMargin = AppHelper.dip2px(8);
        groupViewHolder.connectorLine.setLayoutParams(params);
        groupViewHolder.connectorLine.setBackgroundColor(AppHelper.getColor(R.color.colorAccount));
        groupViewHolder.expandIcon.setImageDrawable(AppHelper.tintDrawable(AppHelper.getDrawable(R.mipmap.record_noexpand_icon),R.attr.colorTheme));
        groupViewHolder.timeText.setVisibility(View.VISIBLE);
        groupViewHolder.timeText.setText(recentClassHours.VideoLength+"");
        groupViewHolder.preTv.setVisibility(View.GONE);
        groupViewHolder.currentTv.setVisibility(View.GONE);
        groupViewHolder.groupArea.setVisibility(View.GONE);
        groupViewHolder.statusIcon.setVisibility(View.VISIBLE);
        groupViewHolder.progressBar.setVisibility(View.VISIBLE);
        groupViewHolder.title.setText(""+recentClassHours.Title);
        groupViewHolder.progressBar.setMax(100);
        groupViewHolder.progressBar.setProgress(recentClassHours.Progress);
        LinearLayout.LayoutParams dividerParams= new LinearLayout.LayoutParams(AppHelper.dip2px(0.5),AppHelper.dip2px(60));
        dividerParams.leftMargin = AppHelper.dip2px(8);
        groupViewHolder.dividerLine.setLayoutParams(dividerParams);
        //1 未报名，2 正在直播，3 未预约，4 已预约，6 未转码完成，9 暂未上线
        if (recentClassHours.ClassHoursStatus == 0) {//可以点击进入观看
            groupViewHolder.statusIcon.setImageDrawable(AppHelper.tintDrawable(AppHelper.getDrawable(R.mipmap.new_home_live_normal),R.attr.colorTheme));

        }else if (recentClassHours.ClassHoursStatus == 1) {//未报名
            if (!recentClassHours.IsSupportSingleBuy) {
                groupViewHolder.statusIcon.setImageResource(R.mipmap.no_play_video);
            }else {
                groupViewHolder.statusIcon.setImageResource(R.mipmap.purchasenotext);
            }

        }else if (recentClassHours.ClassHoursStatus == 2) {

            groupViewHolder.statusIcon.setImageResource(R.mipmap.pplive_homepage_ing);
        }else  if (recentClassHours.ClassHoursStatus == 3) {//未预约
            groupViewHolder.statusIcon.setImageResource(R.mipmap.pplive_homepage_unappoint);

        }else if (recentClassHours.ClassHoursStatus == 4) {//已预约
            groupViewHolder.statusIcon.setImageResource(R.mipmap.pplive_homepage_appoint);

        }else if (recentClassHours.ClassHoursStatus == 5) {
            groupViewHolder.statusIcon.setImageDrawable(AppHelper.tintDrawable(AppHelper.getDrawable(R.mipmap.new_home_live_normal),R.attr.colorTheme));

        }else if (recentClassHours.ClassHoursStatus == 6||recentClassHours.ClassHoursStatus == 9) {
            groupViewHolder.statusIcon.setImageResource(R.mipmap.no_play_video);
            if (recentClassHours.ClassHoursStatus == 9) {
                groupViewHolder.statusIcon.setVisibility(View.GONE);
            }
        }

        Logger.log("recentClassHours.Id:"+recentClassHours.Id+";classHourID:"+classHourId);
        // The playing-icon check runs after the status icons above, so the row matching
        // classHourId shows the playing icon whatever its status.
        if (recentClassHours.Id.equals(classHourId)) {
            groupViewHolder.statusIcon.setImageDrawable(AppHelper.tintDrawable(AppHelper.getDrawable(R.mipmap.playing_zhangjieke),R.attr.colorPagerText));
        }

         // On the row whose id matches playingId, status 1 asks the host activity to show a
         // sign-up prompt. Status 3 makes an appointment and flips the status to 4. Once it is 4,
         // the next bind no longer enters the appointment branch, so the appointment is sent once.
         if (recentClassHours.Id.equals(playingId)) {
               if (recentClassHours.ClassHoursStatus == 1) {
                    if (context instanceof RecordPlayActivity) {
                        ((RecordPlayActivity)context).showSignUpPrompt(recentClassHours.Id);
                    }
                    if (context instanceof LivingActivity) {
                        ((LivingActivity)context).showSignUpPrompt();
                    }
               }else if (recentClassHours.ClassHoursStatus == 3) {
                    toast.showToast("预约成功");
                    appointLive(recentClassHours.Id);
                    recentClassHours.ClassHoursStatus = 4;
                    visibleItems.get(position).setData(recentClassHours);
                    notifyDataSetChanged();
               }

         }


        final ImageView statusIcon = groupViewHolder.statusIcon;
        // In mode 1 the check box replaces the icon. Only statuses 0 and 5 can be selected. An id
        // counts as selected when ",id," occurs in "," + selectedIds, the same whole-id match the
        // click handler uses. Other statuses get the default box.
        if (mode == 1) {
            groupViewHolder.statusIcon.setVisibility(View.GONE);
            groupViewHolder.checkBox.setVisibility(View.VISIBLE);
            if (recentClassHours.ClassHoursStatus == 0 || recentClassHours.ClassHoursStatus == 5) {

                Logger.log("视频可下载:"+recentClassHours.Title+";"+recentClassHours.ClassHoursStatus+";type:"+mode);
                if (("," + selectedIds).contains("," + recentClassHours.Id + ",")) {
                    groupViewHolder.checkBox.setImageDrawable(AppHelper.tintDrawable(AppHelper.getDrawable(R.mipmap.radiotype_yes),R.attr.colorPagerText));
                    Logger.log( "有色:"+recentClassHours.Title+";" +recentClassHours.ClassHoursStatus);
                }else {
                    groupViewHolder.checkBox.setImageDrawable(AppHelper.tintDrawable(AppHelper.getDrawable(R.mipmap.radiotype_no),R.attr.colorPagerText));
                    Logger.log("可选:"+recentClassHours.Title+";"+recentClassHours.ClassHoursStatus);
                }
            }else {
                groupViewHolder.checkBox.setImageResource(R.mipmap.radiotype_default);
                Logger.log("不可选:"+recentClassHours.Title+";"+recentClassHours.ClassHoursStatus);
            }
        }else {
            // Outside mode 1, the icon is hidden only for status 9.
            if (recentClassHours.ClassHoursStatus != 9) {
                groupViewHolder.statusIcon.setVisibility(View.VISIBLE);
            }else {
                groupViewHolder.statusIcon.setVisibility(View.GONE);
            }
            groupViewHolder.checkBox.setVisibility(View.GONE);
        }
        groupViewHolder.statusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                     Logger.log("ClassHoursStatus:"+recentClassHours.ClassHoursStatus);
                     // Statuses 0 and 5 are playable. Inside RecordPlayActivity, the PLAY_MODE
                     // preference decides what happens: when it is 1, an empty MP4Url stops with a
                     // toast. Either way MP4Url is passed on. classHourId is then updated, and the
                     // icon is set right away before the full redraw.
                     if (recentClassHours.ClassHoursStatus == 0||recentClassHours.ClassHoursStatus == 5) {

                         if (context instanceof RecordPlayActivity) {
                             String videoUrl;
                             int type = (int) PrefsHelper.get(AppHelper.getContext(), AppConstants.PLAY_MODE, 0);
                             if (type == 1){
                                 if (TextUtils.isEmpty(recentClassHours.MP4Url)) {
                                     toast.showToast("这个视频没有播放地址哎~~");
                                     return;
                                 }else {
                                     videoUrl =  recentClassHours.MP4Url;
                                 }
                             } else {
                                 videoUrl = recentClassHours.MP4Url;
                             }
                             ((RecordPlayActivity)context).playVideo(recentClassHours.UserUnique,recentClassHours.VideoUnique,videoUrl,recentClassHours.Title,recentClassHours.Times,recentClassHours.Id,recentClassHours.JiangYi);
                             setClassHourId(recentClassHours.Id);
                             statusIcon.setImageDrawable(AppHelper.tintDrawable(AppHelper.getDrawable(R.mipmap.playing_zhangjieke),R.attr.colorPagerText));
                             notifyDataSetChanged();
                         }

                         // Inside LivingActivity, a RecordPlayActivity is opened instead, with the
                         // product id, the class-hour id and APPLiveToVod set to 1.
                         if (context instanceof LivingActivity) {
                             Intent intent = new Intent(AppHelper.getContext(),RecordPlayActivity.class);
                             intent.putExtra("ProductsId",((LivingActivity)context).getProductsId());
                             intent.putExtra("Id",recentClassHours.Id);
                             intent.putExtra("APPLiveToVod",1);
                             context.startActivity(intent);
                         }

                     }else if (recentClassHours.ClassHoursStatus == 6) {
                         toast.showToast("视频还未转码完成,请稍候...");
                     }else if (recentClassHours.ClassHoursStatus == 2) {
                         // Status 2 fetches the live details. The product id is taken from
                         // whichever host activity this is, or left empty if the host is neither.
                         String productId = "" ;
                         if (context instanceof RecordPlayActivity) {
                             productId =  ((RecordPlayActivity)context).getProductsId();
                         }

                         if (context instanceof LivingActivity) {
                              productId =  ((LivingActivity)context).getProductsId();
                         }
                         requestLiveInfo(recentClassHours.Id,productId);

                     }else if (recentClassHours.ClassHoursStatus == 3) {//未预约
                         // The status is flipped to 4 before the server answers. The reply to the
                         // appointment request (code 2) is only logged, so the local status stays
                         // 4 whatever the server returns.
                         if (recentClassHours.IsBuy) {
                             toast.showToast("预约成功");
                             appointLive(recentClassHours.Id);
                             recentClassHours.ClassHoursStatus = 4;
                             visibleItems.get(position).setData(recentClassHours);
                             notifyDataSetChanged();
                         }else {
                             // When not bought, a purchase dialog opens on the host. Its prompt
                             // text depends on IsSupportSingleBuy, and the price line is built
                             // from ClassHoursPrice.
                             String promptContent;
                             if (recentClassHours.IsSupportSingleBuy) {
                                 promptContent = AppHelper.getString(R.string.buyLiveContent);
                             }else {
                                 promptContent = AppHelper.getString(R.string.buyLiveTaocanContent);
                             }
                             String price="报名本课时："+recentClassHours.ClassHoursPrice+"元";
                             if (context instanceof RecordPlayActivity) {
                                 DialogUtil.showBuyDialog((RecordPlayActivity)context,promptContent,false,recentClassHours.IsSupportSingleBuy,price,((RecordPlayActivity)context).getProductName(),((RecordPlayActivity)context).getProductsId(),recentClassHours.Id);
                             }
                             if (context instanceof LivingActivity) {
                                 DialogUtil.showBuyDialog((LivingActivity)context,promptContent,false,recentClassHours.IsSupportSingleBuy,price,((LivingActivity)context).getProductName(),((LivingActivity)context).getProductsId(),recentClassHours.Id);
                             }

                         }

                     }else if (recentClassHours.ClassHoursStatus == 4) {//已预约
                         // Cancelling works the same way as appointing, in reverse. The status is
                         // set back to 3 locally, and the code 3 reply is only logged.
                         toast.showToast("取消预约成功");
                         cancelAppointment(recentClassHours.Id);
                         recentClassHours.ClassHoursStatus = 3;
                         visibleItems.get(position).setData(recentClassHours);
                         notifyDataSetChanged();

                     }else if (recentClassHours.ClassHoursStatus == 1) {//未报名


                         // Unlike status 3, a class hour with status 1 has no bought check, so the
                         // dialog always opens. It uses a different pair of prompt strings.
                         String promptContent;
                         if (recentClassHours.IsSupportSingleBuy) {
                             promptContent = AppHelper.getString(R.string.buyTaocanSinglePromptContent);
                         }else {
                             promptContent = AppHelper.getString(R.string.buyTaocanPromptContent);
                         }
                         String price="报名本课时："+recentClassHours.ClassHoursPrice+"元";
                         if (context instanceof RecordPlayActivity) {
                             DialogUtil.showBuyDialog((RecordPlayActivity)context,promptContent,false,recentClassHours.IsSupportSingleBuy,price,((RecordPlayActivity)context).getProductName(),((RecordPlayActivity)context).getProductsId(),recentClassHours.Id);
                         }
                         if (context instanceof LivingActivity) {
                             DialogUtil.showBuyDialog((LivingActivity)context,promptContent,false,recentClassHours.IsSupportSingleBuy,price,((LivingActivity)context).getProductName(),((LivingActivity)context).getProductsId(),recentClassHours.Id);
                         }



                     }else if (recentClassHours.ClassHoursStatus == 9) {
                         toast.showToast("该视频暂未上线..");
                     }
            }
        });

    }
    /**
     * Sets which class hour gets the playing icon on the next bind. It does not redraw the list
     * itself.
     */
    public  void setClassHourId(String classHourId) {
        Logger.log("setClassHourID classHourID:" + classHourId);
        this.classHourId = classHourId;
    }

    /**
     * Rebuilds allItems from the beans and appends ListUtil.getVisibleNodes of it to visibleItems,
     * which buildItems has just cleared. forceExpand is stored but not read in this class. setData
     * does not call notifyDataSetChanged.
     */
    public void setData(List<RecordDetailBean.RecordDetailData.Subjects> list,Boolean forceExpand) {
        this.forceExpand = forceExpand;
        buildItems(list);
        visibleItems.addAll(ListUtil.getVisibleNodes(allItems));
    }


    //展开或收起
    public void expandOrCollapse(int position) {

        CatalogNode node = visibleItems.get(position);
        if (node != null && !node.isLeaf()) {
            boolean expand = node.isExpand();

            if (expand) {
                List<CatalogNode> childs = node.getChildren();
                Logger.log("子类有：" + childs.size());
                for (int i = 0, size = childs.size(); i < size; i++) {
                    CatalogNode child = childs.get(i);
                    if (child.isExpand()) {
                        collapseChildren(child, position + 1);
                    }
                    Logger.log("expandOrCollapse remove position:" + position );
                    visibleItems.remove(position + 1);
                }
            } else {
                visibleItems.addAll(position + 1, node.getChildren());
            }
            node.setExpand(!expand);
            notifyDataSetChanged();
        }

    }



    /**
     * Marks node collapsed and removes its visible descendants. position is the node's own row, so
     * each child is always removed at position + 1 as the later rows shift up. Expanded
     * grandchildren are removed first, the same way.
     */
    private void collapseChildren(CatalogNode node, int position) {
        node.setExpand(false);
        List<CatalogNode> childs = node.getChildren();
        for (int i = 0, size = childs.size(); i < size; i++) {
            CatalogNode child = childs.get(i);
            if (child.isExpand()) {
                collapseChildren(child, position + 1);
            }
            visibleItems.remove(position + 1);
        }
    }

    /**
     * Replaces the selection string read by bindClassHour and the level-2 click handler. The same
     * comma-terminated format is expected.
     */
    public void setSelectedIds(String selectedIds) {
        this.selectedIds = selectedIds;
    }

    /**
     * Shows the loading dialog and fetches live details with a GET. The user name and class id
     * come from preferences. The reply arrives as code 1 in responseHandler, which dismisses the
     * dialog.
     */
    private void requestLiveInfo(String id, String productsId) {
        loadingDialog.show();
        String username = (String) PrefsHelper.get(AppHelper.getContext(), "username", "");
        String classId = (String) PrefsHelper.get(AppHelper.getContext(), "examId", "");
        String url = ApiConfig.BASE_URL+ "LiveActivity.ashx?t=detail&id="+id+"&username="+username+"&ClassID="+classId+"&IsNewVersion=1&ProductsId="+productsId;
        Logger.log("请求直播url:"+url);
        HttpTask httpTask = new HttpTask(AppHelper.getContext(),responseHandler,url,1);
        httpTask.get();
    }

    /**
     * Posts an appointment for the activity id. The reply arrives as code 2 and is only logged.
     */
    private void appointLive(String id) {
        String username = (String)PrefsHelper.get(AppHelper.getContext(),"username","");

        String url = ApiConfig.BASE_URL+"LiveActivityAppointment.ashx";
        RequestParams params = new RequestParams();
        params.put("t", "add");
        params.put("ActivityID",id);
        params.put("UserName",username);
        params.put("key", AppHelper.getLiveApiKey());
        HttpTask httpTask = new HttpTask(context,responseHandler,url,2);
        httpTask.sendPost(params.build());
    }

    /**
     * Posts a cancellation for the activity id. The reply arrives as code 3 and is only logged.
     */
    private void cancelAppointment(String id) {
        String username = (String)PrefsHelper.get(AppHelper.getContext(),"username","");

        String url = ApiConfig.BASE_URL+"LiveActivityAppointment.ashx";
        RequestParams params = new RequestParams();
        params.put("t", "delete");
        params.put("ActivityID",id);
        params.put("UserName",username);
        params.put("key",  AppHelper.getLiveApiKey());
        HttpTask httpTask = new HttpTask(context,responseHandler,url,3);
        httpTask.sendPost(params.build());
    }

    /**
     * Switches between selection mode (1) and normal mode. Rows pick the change up on their next
     * bind.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    // 课时网络请求
    public void requestClassHours(String Id, int position) {
        // While one request is in flight, further calls are dropped rather than queued. A click on
        // another course during that time does nothing. pendingPosition records the row the reply
        // will fill, so visibleItems must not shift before the reply arrives.
        if (!isRequesting) {
            loadingDialog.show();
            isRequesting = true;
            pendingPosition = position;
            String classId = (String) PrefsHelper.get(AppHelper.getContext(), "examId", "");
            String username = (String) PrefsHelper.get(AppHelper.getContext(), "username", "");
            String url = ApiConfig.apiBaseUrl+"Course/GetClassHoursList";
            RequestParams params = new RequestParams();
            params.put("ExamID", classId);
            params.put("key", AppHelper.getKey());
            params.put("SysClassId",AppHelper.getSysClassId());
            params.put("username",username);
            params.put("Id",Id);
            HttpTask httpTask = new HttpTask(AppHelper.getContext(),responseHandler,url,4);
            httpTask.sendPost(params.build());
        }


    }

    /**
     * The int each HttpTask is built with matches a case here: 1 for live details, 2 for
     * appointing, 3 for cancelling, 4 for class hours.
     */
    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4://课时
                    AppHelper.dismissDialog(loadingDialog);
                    String responseData = (String) msg.obj;
                    Logger.log("第三级数据:"+responseData);
                    // The guard is cleared before parsing, so a failed parse still lets the user
                    // retry.
                    isRequesting = false;
                    try {
                        RecordDetailSpreadBean recordDetailSpreadBean = new Gson().fromJson(responseData,RecordDetailSpreadBean.class);
                        RecordDetailBean.RecordDetailData.Subjects.Courses courses = (RecordDetailBean.RecordDetailData.Subjects.Courses) visibleItems.get(pendingPosition).getData();
                        // On success, recent hours are added before old ones. That order lets
                        // addClassHours show the old hours only when there are no recent ones. The
                        // course is marked as fetched and expanded only if it received any hours.
                        // On failure the course is still marked as fetched, so its next click
                        // shows the updating toast instead of requesting again.
                        if (recordDetailSpreadBean.ResultCode==0 && pendingPosition != -1) {
                            if (recordDetailSpreadBean.Data.RecentClassHours != null && recordDetailSpreadBean.Data.RecentClassHours.size() > 0) {
                                addClassHours(recordDetailSpreadBean.Data.RecentClassHours,false,visibleItems.get(pendingPosition).isParentLast());
                                courses.RecentClassHours = recordDetailSpreadBean.Data.RecentClassHours;
                            }
                            if (recordDetailSpreadBean.Data.OldClassHours != null && recordDetailSpreadBean.Data.OldClassHours.size() > 0) {
                                addClassHours(recordDetailSpreadBean.Data.OldClassHours,true,visibleItems.get(pendingPosition).isParentLast());
                                courses.OldClassHours = recordDetailSpreadBean.Data.OldClassHours;
                            }
                            courses.isRequestData = true;
                            visibleItems.get(pendingPosition).setData(courses);
                            if ((recordDetailSpreadBean.Data.OldClassHours != null && recordDetailSpreadBean.Data.OldClassHours.size() > 0) ||(recordDetailSpreadBean.Data.RecentClassHours != null && recordDetailSpreadBean.Data.RecentClassHours.size() > 0)) {
                                expandOrCollapse(pendingPosition);
                            }
                        } else {
                            toast.showToast(""+recordDetailSpreadBean.Message);
                            courses.isRequestData = true;
                            visibleItems.get(pendingPosition).setData(courses);
                        }
                        notifyDataSetChanged();
                        pendingPosition = -1;
                    } catch (Exception e) {
                        // A parse failure leaves isRequestData unset, so the next click on the
                        // course sends the request again.
                        e.printStackTrace();
                        pendingPosition = -1;
                        toast.showToast(AppHelper.getString(R.string.check_net));
                    }
                    break;
                case 1:
                    AppHelper.dismissDialog(loadingDialog);

                    Logger.log( "请求直播:" + msg.obj);
                    String data = (String) msg.obj;
                    try {
                        Gson gson = new Gson();
                        LivingInfo livingInfo = gson.fromJson(data, LivingInfo.class);
                        // State 1 hands the whole reply to DialogUtil.startLive. Any other state
                        // shows the server message.
                        if (livingInfo.State == 1) {
                            Logger.log("PPLiveAdapter activityId:" + livingInfo.Data.VideoInfo.get(0).Activityid);
                            DialogUtil.startLive(livingInfo, context);
                        } else {
                            toast.showToast(""+livingInfo.Message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast.showToast(AppHelper.getString(R.string.check_net));
                    }
                    break;
                case 2:
                    Logger.log( "预约数据:" + msg.obj);
                    break;
                case 3:
                    Logger.log( "取消预约:"+msg.obj);
                    break;
            }
        }
    };

    /**
     * Builds level-2 nodes for the pending course. Recent hours go into both the recent list and
     * the shown children; old hours go into the old list, and all of them into the children when
     * the course has no recent hours. isLast tells whether the course is the last one in its
     * package, and the last entry of each list gets isLastOld.
     */
    private void addClassHours(List<RecentClassHours> list, boolean isOldClassHour,boolean isLast) {
        // showOld is computed once per call, from whether the course had no children yet. Example:
        // with recent [r1] and old [o1], the recent call adds r1 to both lists and to children.
        // The old call then sees children non-empty, so o1 goes into the old list only. With no
        // recent hours, o1 also becomes a child.
        boolean showOld = visibleItems.get(pendingPosition).getChildren().isEmpty();
        for (int i = 0; i < list.size(); i++) {
            boolean isLastOld= false;
            if (i==list.size()-1) {
                isLastOld = true;
            }
            CatalogNode<String> classHourItem = new CatalogItem("" + list.get(i).Id, "" + list.get(i).ParentId, list.get(i), 2,isOldClassHour,isLast,isLastOld);
            if (isOldClassHour) {
                visibleItems.get(pendingPosition).getOldChildren().add(classHourItem);
                if (showOld) {
                    visibleItems.get(pendingPosition).getChildren().add(classHourItem);
                }
                classHourItem.setParent(visibleItems.get(pendingPosition));
            }else {
                visibleItems.get(pendingPosition).getRecentChildren().add(classHourItem);
                visibleItems.get(pendingPosition).getChildren().add(classHourItem);
                classHourItem.setParent(visibleItems.get(pendingPosition));
            }

        }

    }

    /**
     * Swaps which list of class hours a course row shows; isLast true selects the old hours. The
     * current children are removed from visibleItems, the chosen list becomes the children and is
     * inserted right after the row, and isShowOld is recorded for the tab highlight. The tabs are
     * only made visible on expanded rows.
     */
    public void changeClass(int position, boolean isLast) {
      Logger.log("changeClass position:"+ position+";isLastClass:"+isLast);
        visibleItems.removeAll(visibleItems.get(position).getChildren());
        if (isLast) {
            visibleItems.get(position).setChildren( visibleItems.get(position).getOldChildren());
        }else {
            visibleItems.get(position).setChildren(visibleItems.get(position).getRecentChildren());
        }
        visibleItems.addAll(position+1,visibleItems.get(position).getChildren());
        visibleItems.get(position).setShowOld(isLast);
        notifyDataSetChanged();
    }

    /**
     * Clears both lists, then appends each package followed by its courses and their hours, giving
     * allItems its depth-first order.
     */
    private void buildItems(List<RecordDetailBean.RecordDetailData.Subjects> list) {
        allItems.clear();
        visibleItems.clear();
        for (int i = 0; i < list.size(); i++) {
            RecordDetailBean.RecordDetailData.Subjects subjects = list.get(i);
            CatalogItem<RecordDetailBean.RecordDetailData.Subjects> subjectsItem = new CatalogItem(subjects.Id,""+subjects.ParentId,subjects,0);
            allItems.add(subjectsItem);
            addCourses(subjects.Courses);
        }
    }

    /**
     * The flag for the last course is passed to the course node and to all of its hour nodes.
     * bindCourse and bindClassHour read it when drawing the divider line.
     */
    private void addCourses(List<RecordDetailBean.RecordDetailData.Subjects.Courses> courses) {
        for (int i = 0; i < courses.size(); i++) {
            boolean isLast= false;
            if (i==courses.size()-1) {
                isLast = true;
            }
            RecordDetailBean.RecordDetailData.Subjects.Courses course = courses.get(i);
            CatalogItem<RecordDetailBean.RecordDetailData.Subjects.Courses> courseItem = new CatalogItem(course.Id,""+course.ParentId,course,1,isLast);
            allItems.add(courseItem);

            if (course.RecentClassHours != null) {
                addClassHourItems(course.RecentClassHours,false,isLast);
            }
            if (course.OldClassHours != null) {
                addClassHourItems(course.OldClassHours,true,isLast);
            }
        }
    }

    /**
     * Hours are added in list order. In each list, the last entry gets the final flag that
     * bindClassHour uses to end the line. For example, a list of 3 flags only index 2.
     */
    private void addClassHourItems(List<RecentClassHours> classHours,boolean isOldClassHour,boolean isLast) {
        for (int i = 0; i < classHours.size(); i++) {
            boolean isLastOld= false;
            if (i==classHours.size()-1) {
                isLastOld = true;
            }
            RecentClassHours hours = classHours.get(i);
            CatalogItem<RecentClassHours> classHoursItem = new CatalogItem<RecentClassHours>(""+hours.Id,""+hours.ParentId,hours,2,isOldClassHour,isLast,isLastOld);
            allItems.add(classHoursItem);
        }

    }

    /**
     * Builds an id string for every class hour with status 0 or 5 under every course of every
     * package row in visibleItems. Collapsed courses are included, because the node lists are read
     * rather than the visible rows. The format is the comma-terminated one used by selectedIds.
     */
    public String getSelectedIds() {
        String selectedIds="";
        for (int i = 0; i < visibleItems.size(); i++) {
            CatalogNode node = visibleItems.get(i);
            if (node.getLevel() == 0) {
                List<CatalogNode> courseList = node.getChildren();
                for (int j = 0; j < courseList.size(); j++) {
                    CatalogNode courses = courseList.get(j);
                    if (courses.getLevel() == 1) {
                        // The old list is scanned first, then the recent one. Both are scanned, so
                        // changeClass does not change the result.
                        List<CatalogNode> oldClassHours = courses.getOldChildren();
                        List<CatalogNode> recentClassHours = courses.getRecentChildren();
                        if (oldClassHours!= null && oldClassHours.size()>0) {
                            for (int z = 0; z < oldClassHours.size(); z++) {
                                CatalogNode oldClass = oldClassHours.get(z);
                                if (oldClass.getData() instanceof  RecentClassHours) {
                                    RecentClassHours oldClassHour = (RecentClassHours) oldClass.getData();
                                    if (oldClassHour.ClassHoursStatus == 0 || oldClassHour.ClassHoursStatus == 5) {
                                        selectedIds = selectedIds + oldClassHour.Id + ",";
                                    }
                                }
                            }
                        }

                        if (recentClassHours!= null && recentClassHours.size()>0) {
                            for (int z = 0; z < recentClassHours.size(); z++) {
                                CatalogNode recentClass = recentClassHours.get(z);
                                if (recentClass.getData() instanceof RecentClassHours) {
                                    RecentClassHours recentClassHour = (RecentClassHours) recentClass.getData();
                                    if (recentClassHour.ClassHoursStatus == 0 || recentClassHour.ClassHoursStatus == 5) {
                                        selectedIds = selectedIds + recentClassHour.Id + ",";
                                    }
                                }
                            }
                        }

                    }
                }

            }
        }

        return selectedIds;
    }

    /**
     * The effect shows on the next bind of the matching row. At that point it may prompt for
     * sign-up or make an appointment.
     */
    public void setPlayingId(String id) {
        this.playingId = id;
    }

    /**
     * Changes which host activity the instanceof checks resolve to, both for the callbacks and for
     * opening dialogs.
     */
    public void setContext(Context context) {
        this.context = context;
    }

}
