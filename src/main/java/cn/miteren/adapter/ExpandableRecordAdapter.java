/*
 * Shows a three-level catalog as one flat, collapsible RecyclerView list: products at level 0,
 * chapters at level 1 and sections at level 2. The list of visible rows is mutated in place.
 * Tapping a row either inserts its direct children right after it or removes all of its visible
 * descendants, and then every row is redrawn. A single holder layout serves every level, and the
 * node level picks bindProduct, bindSection or bindLeaf, each of which sets visibilities, divider
 * sizes and icons. A section's status icon opens a study screen, shows a StatusDialog, or posts a
 * message to handler. For this to work, context, items, handler and productsId must be supplied
 * before rows are bound.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.miteren.activity.SelfExamSectionDetailActivity;
import cn.miteren.activity.SelfReadContentActivity;
import cn.miteren.activity.SelfStudyActivity;
import cn.miteren.bean.ChildrenSingle;
import cn.miteren.bean.SelfDetailBean;
import cn.miteren.holder.RecordGroupViewHolder;
import cn.miteren.gjszhuntiku.R;
import cn.miteren.utils.AppHelper;
import cn.miteren.utils.CatalogNode;
import cn.miteren.utils.Logger;
import cn.miteren.utils.StatusDialog;

import java.util.LinkedList;
import java.util.List;

public class ExpandableRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Visible rows in display order. Each expanded node's visible descendants follow it
     * contiguously, and toggleChildren and collapseItem depend on this when they remove rows by
     * index.
     */
    private LinkedList<CatalogNode> items;
    private Context context;
    private Handler handler;
    private String productsId;
    /**
     * 0 by default. A value of 1 switches chapter and section rows to the alternate connector and
     * divider rules.
     */
    private int displayMode;
    /**
     * Chooses the screen opened from a section's status icon: 1 opens the reading screen, and any
     * other value opens the exam section detail screen.
     */
    private int sourceType;

    /**
     * Leaves items null, so getItemCount reports 0 until setData or setItems supplies a list.
     */
    public ExpandableRecordAdapter() {
    }

    public ExpandableRecordAdapter(Context context, LinkedList<CatalogNode> items, Handler handler, String productsId, int sourceType) {
        super();
        this.context = context;
        this.items = items;
        this.handler = handler;
        this.productsId = productsId;
        this.sourceType = sourceType;
    }

    /**
     * Sets the same fields as the five-argument constructor and leaves displayMode unchanged.
     */
    public void setData(Context context, LinkedList<CatalogNode> items, Handler handler, String productsId, int sourceType) {
        this.context = context;
        this.items = items;
        this.handler = handler;
        this.productsId = productsId;
        this.sourceType = sourceType;
    }

    public void setItems(LinkedList<CatalogNode> items) {
        // The list is kept by reference and edited by expand and collapse, so the caller's list
        // changes as well.
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every level. Each bind method therefore resets the visibilities it
        // depends on, clearing state left by a recycled holder of another level.
        return new RecordGroupViewHolder(AppHelper.inflate(R.layout.item_record_group));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RecordGroupViewHolder recordGroupViewHolder = (RecordGroupViewHolder) holder;
        // Nodes whose level is outside 0 to 2 get no binding but still receive the click listener.
        final CatalogNode catalogNode = items.get(position);
        if (catalogNode.getLevel() == 0) { //产品
            bindProduct(recordGroupViewHolder, position, catalogNode);
        } else if (catalogNode.getLevel() == 1) {//章
            bindSection(recordGroupViewHolder, position, catalogNode);
        } else if (catalogNode.getLevel() == 2) { //节
            bindLeaf(recordGroupViewHolder, position, catalogNode);
        }
        // The captured position stays valid because toggleChildren calls notifyDataSetChanged,
        // which rebinds rows after the list shifts.
        recordGroupViewHolder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("点击条目");
                toggleChildren(position);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it changes whenever rows are inserted or removed above
        // that row.
        return position;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Product rows hide the connector, the action views, the status icon and both footers, show
     * the product marker, and use a 50dp divider. SectionCount 10, GraspCount 3 and ReviseCount 2
     * give 10个知识点，已掌握3个，2个需复习. The product footer and the divider appear only while the product is
     * expanded.
     */
    private void bindProduct(final RecordGroupViewHolder viewHolder, final int position, final CatalogNode catalogNode) {
        //产品
        viewHolder.connectorLine.setVisibility(View.GONE);
        viewHolder.firstActionView.setVisibility(View.GONE);
        viewHolder.secondActionView.setVisibility(View.GONE);
        viewHolder.statusIcon.setVisibility(View.GONE);
        viewHolder.extraLabel.setVisibility(View.GONE);
        viewHolder.productFooter.setVisibility(View.GONE);
        viewHolder.childFooter.setVisibility(View.GONE);
        viewHolder.productMarker.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(AppHelper.dip2px(0.5), AppHelper.dip2px(50.0));
        dividerParams.leftMargin = AppHelper.dip2px(8.0);
        viewHolder.dividerLine.setLayoutParams(dividerParams);
        // For level-0 nodes, getData must hold a ProductsList, or this cast throws.
        final SelfDetailBean.Data.ProductsList selfProductsBean = (SelfDetailBean.Data.ProductsList) catalogNode.getData();
        viewHolder.title.setText(selfProductsBean.Title + "");
        viewHolder.detailText.setText(selfProductsBean.SectionCount + "个知识点，已掌握" + selfProductsBean.GraspCount + "个，" + selfProductsBean.ReviseCount + "个需复习");
        if (catalogNode.isExpand()) {
            viewHolder.productFooter.setVisibility(View.VISIBLE);
            viewHolder.dividerLine.setVisibility(View.VISIBLE);
            viewHolder.expandIcon.setImageDrawable(AppHelper.tintDrawable(AppHelper.getDrawable(R.mipmap.record_expand_icon), R.attr.colorTheme));
        } else {
            viewHolder.productFooter.setVisibility(View.GONE);
            viewHolder.expandIcon.setImageDrawable(AppHelper.tintDrawable(AppHelper.getDrawable(R.mipmap.record_inexpand_icon), R.attr.colorTheme));
            viewHolder.dividerLine.setVisibility(View.GONE);
        }
    }

    /**
     * Chapter rows draw a 3dp connector and a 55dp divider. Outside mode 1, the divider shows when
     * the chapter is expanded or is not the last sibling. Only a collapsed last chapter hides it,
     * and INVISIBLE keeps its space.
     */
    private void bindSection(final RecordGroupViewHolder viewHolder, int position, CatalogNode catalogNode) {
        final SelfDetailBean.Data.ProductsList.ChildrenSecond childrenSecond = (SelfDetailBean.Data.ProductsList.ChildrenSecond) catalogNode.getData();
        //章节
        viewHolder.connectorLine.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams connectorParams = new RelativeLayout.LayoutParams(AppHelper.dip2px(0.5), AppHelper.dip2px(3.0));
        connectorParams.leftMargin = AppHelper.dip2px(8.0);
        viewHolder.connectorLine.setLayoutParams(connectorParams);
        viewHolder.connectorLine.setBackgroundColor(AppHelper.getColor(R.color.colorAccount));
        viewHolder.detailText.setVisibility(View.VISIBLE);
        viewHolder.productMarker.setVisibility(View.GONE);
        viewHolder.statusIcon.setVisibility(View.GONE);
        viewHolder.extraLabel.setVisibility(View.GONE);
        viewHolder.sectionExtraLabel.setVisibility(View.GONE);
        viewHolder.detailText.setText(childrenSecond.SectionCount + "个知识点，已掌握" + childrenSecond.GraspCount + "个，" + childrenSecond.ReviseCount + "个需复习");
        viewHolder.title.setText(childrenSecond.Title + "");
        viewHolder.firstActionView.setVisibility(View.GONE);
        viewHolder.secondActionView.setVisibility(View.GONE);
        viewHolder.productFooter.setVisibility(View.GONE);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(AppHelper.dip2px(0.5), AppHelper.dip2px(55.0));
        dividerParams.leftMargin = AppHelper.dip2px(8.0);
        viewHolder.dividerLine.setLayoutParams(dividerParams);
        if (catalogNode.isExpand()) {
            viewHolder.childFooter.setVisibility(View.VISIBLE);
            viewHolder.dividerLine.setVisibility(View.VISIBLE);
            viewHolder.expandIcon.setImageDrawable(AppHelper.tintDrawable(AppHelper.getDrawable(R.mipmap.record_expand_icon), R.attr.colorTheme));
        } else {
            viewHolder.childFooter.setVisibility(View.GONE);
            viewHolder.dividerLine.setVisibility(View.INVISIBLE);
            viewHolder.expandIcon.setImageDrawable(AppHelper.tintDrawable(AppHelper.getDrawable(R.mipmap.record_inexpand_icon), R.attr.colorTheme));
        }
        // Overrides the collapsed case: a chapter that is not last keeps its line running down to
        // the next sibling.
        if (!catalogNode.isLast()) {
            viewHolder.dividerLine.setVisibility(View.VISIBLE);
        }
        // Mode 1 drops the connector and ignores isLast, so the divider follows expansion alone.
        if (displayMode == 1) {
            viewHolder.connectorLine.setVisibility(View.INVISIBLE);
            if (catalogNode.isExpand()) {
                viewHolder.dividerLine.setVisibility(View.VISIBLE);
            } else {
                viewHolder.dividerLine.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Section rows get a 7dp connector and a 55dp divider. The detail line shows StudyStatus, and
     * the status icon is picked from Status.
     */
    private void bindLeaf(RecordGroupViewHolder viewHolder, int position, CatalogNode catalogNode) {
        final ChildrenSingle single = (ChildrenSingle) catalogNode.getData();
        //节
        if (catalogNode.isLast() && catalogNode.isParentLast()) {
            viewHolder.dividerLine.setVisibility(View.GONE);
            viewHolder.childFooter.setVisibility(View.GONE);
        } else {
            viewHolder.dividerLine.setVisibility(View.VISIBLE);
            viewHolder.childFooter.setVisibility(View.VISIBLE);
        }
        if (displayMode == 1) {
            // Mode 1 also drops the divider for every section under the last chapter.
            if (catalogNode.isParentLast()) {
                viewHolder.dividerLine.setVisibility(View.GONE);
            }
        }
        viewHolder.connectorLine.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams connectorParams = new RelativeLayout.LayoutParams(AppHelper.dip2px(0.5), AppHelper.dip2px(7.0));
        connectorParams.leftMargin = AppHelper.dip2px(8.0);
        viewHolder.connectorLine.setLayoutParams(connectorParams);
        viewHolder.connectorLine.setBackgroundColor(AppHelper.getColor(R.color.colorAccount));
        viewHolder.expandIcon.setImageDrawable(AppHelper.tintDrawable(AppHelper.getDrawable(R.mipmap.record_noexpand_icon), R.attr.colorTheme));
        viewHolder.firstActionView.setVisibility(View.GONE);
        viewHolder.secondActionView.setVisibility(View.GONE);
        viewHolder.productMarker.setVisibility(View.GONE);
        viewHolder.extraLabel.setVisibility(View.GONE);
        viewHolder.productFooter.setVisibility(View.GONE);
        viewHolder.statusIcon.setVisibility(View.VISIBLE);
        viewHolder.detailText.setVisibility(View.VISIBLE);
        viewHolder.detailText.setText(single.StudyStatus + "");
        viewHolder.title.setText(single.Title + "");
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(AppHelper.dip2px(0.5), AppHelper.dip2px(55.0));
        dividerParams.leftMargin = AppHelper.dip2px(8.0);
        viewHolder.dividerLine.setLayoutParams(dividerParams);
        // Statuses 1 and 2 share the same tinted unlock icon, 3 uses an untinted icon, and 4 hides
        // the icon. Any other value sets no drawable.
        if (single.Status == 0) {
            viewHolder.statusIcon.setImageDrawable(AppHelper.tintDrawable(AppHelper.getDrawable(R.mipmap.handout_select), R.attr.colorTheme));
        } else if (single.Status == 1) {
            viewHolder.statusIcon.setImageDrawable(AppHelper.tintDrawable(AppHelper.getDrawable(R.mipmap.unlock), R.attr.colorPagerText));
        } else if (single.Status == 2) {
            viewHolder.statusIcon.setImageDrawable(AppHelper.tintDrawable(AppHelper.getDrawable(R.mipmap.unlock), R.attr.colorPagerText));
        } else if (single.Status == 3) {
            viewHolder.statusIcon.setImageDrawable(AppHelper.getDrawable(R.mipmap.handout_unlook));
        } else if (single.Status == 4) {
            viewHolder.statusIcon.setVisibility(View.GONE);
        }
        // The click action matches the icon choice and reads single.Status at the moment of the
        // click.
        viewHolder.statusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (single.Status == 0) {
                    // sourceType 1 opens the reading screen with only SectionId. Other values open
                    // the exam detail screen, which also receives ProductsId.
                    if (sourceType == 1) {
                        Intent intent = new Intent(AppHelper.getContext(), SelfReadContentActivity.class);
                        intent.putExtra("SectionId", single.Id);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(AppHelper.getContext(), SelfExamSectionDetailActivity.class);
                        intent.putExtra("ProductsId", productsId);
                        intent.putExtra("SectionId", single.Id);
                        context.startActivity(intent);
                    }
                } else if (single.Status == 1) {
                    // Status 1 passes 2 to StatusDialog, and status 2 passes 1. Both dialogs get
                    // SelfStudyActivity.msgChangeStatus, handler and the section Id.
                    StatusDialog dialog = new StatusDialog(context, 2, SelfStudyActivity.msgChangeStatus, handler, single.Id);
                    dialog.show();
                } else if (single.Status == 2) {
                    StatusDialog dialog = new StatusDialog(context, 1, SelfStudyActivity.msgChangeStatus, handler, single.Id);
                    dialog.show();
                } else if (single.Status == 3) {
                    // Status 3 is handed to the owner of handler as its buy message.
                    Message msg = Message.obtain();
                    msg.what = SelfStudyActivity.msgBuy;
                    handler.sendMessage(msg);
                } else if (single.Status == 4) {
                }
            }
        });
    }

    /**
     * 张开或收回数据
     */
    private void toggleChildren(int position) {
        // Uses the tap position to find the node in the visible list, then inserts or removes rows
        // around it.
        CatalogNode catalogNode = items.get(position);
        // Null entries and leaves do nothing when tapped.
        if (catalogNode == null || catalogNode.isLeaf()) {
            return;
        }
        boolean isExpansion = catalogNode.isExpand();
        if (isExpansion) {
            List<CatalogNode> children = catalogNode.getChildren();
            int size = children.size();
            if (size != 0) {
                // Example: node at index 3 has children A (expanded, with a1 and a2) and B, so the
                // rows are 3:N, 4:A, 5:a1, 6:a2, 7:B. For i=0, collapseItem(A,4) removes index 5
                // twice, then A is removed at 4. For i=1, B is now at 4 and is removed.
                for (int i = 0; i < size; i++) {//判断是否要收起内部的展开
                    CatalogNode item = children.get(i);
                    if (item.isExpand()) {
                        collapseItem(item, position + 1);
                    }
                    items.remove(position + 1);
                }
            }
        } else {
            // Only direct children are inserted, so they must show collapsed. collapseItem clears
            // the nested expand flags to keep that true after a collapse.
            items.addAll(position + 1, catalogNode.getChildren());
        }

        // The flag flips after the list edit. The whole list is redrawn because every row after
        // this one has shifted.
        catalogNode.setExpand(!isExpansion);
        notifyDataSetChanged();
    }

    /**
     * Removes the visible descendants of the node at position, which sit immediately after it.
     * Each child in turn is at position+1 once earlier siblings and their descendants are gone.
     * Recursion clears grandchildren before their parent row is removed, and every node visited is
     * marked collapsed.
     */
    private void collapseItem(CatalogNode catalogNode, int position) {
        catalogNode.setExpand(false);
        List<CatalogNode> children = catalogNode.getChildren();
        int size = children.size();
        for (int i = 0; i < size; i++) {
            CatalogNode item = children.get(i);
            if (item.isExpand()) {
                collapseItem(item, position + 1);
            }
            items.remove(position + 1);
        }
    }

    public void setDisplayMode(int mode) {
        // Read only while binding, so visible rows change only when they are rebound.
        this.displayMode = mode;
    }

}
