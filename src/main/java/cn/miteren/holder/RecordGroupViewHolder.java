/*
 * Caches the views of one item_record_group row so that binding code reaches them through public
 * fields instead of repeated lookups. The constructor fills each field once, by id, from the
 * inflated row. The same holder serves every row kind named below, so which fields matter depends
 * on the kind being bound.
 */
package cn.miteren.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.miteren.gjszhuntiku.R;

/** One row of item_record_group: a package, course or class hour, or a product, chapter or section. */
public class RecordGroupViewHolder extends RecyclerView.ViewHolder {
    public View itemContainer;
    public View connectorLine;
    public View dividerLine;
    public View firstActionView;
    public View secondActionView;
    public ImageView statusIcon;
    public ImageView expandIcon;
    /**
     * Declared as an ImageView, so the checked state shows through the image it displays rather
     * than a checked flag.
     */
    public ImageView checkBox;
    public View extraLabel;
    public View sectionExtraLabel;
    public View productFooter;
    public View childFooter;
    public View productMarker;
    public View groupArea;
    public View expandHint;
    public TextView title;
    public TextView detailText;
    public TextView timeText;
    public TextView preTv;
    public TextView currentTv;
    public TextView downloadStatus;
    public ProgressBar progressBar;
    public RadioGroup radioGroup;

    /**
     * itemView must come from item_record_group. An id missing from the layout leaves its field
     * null. A view at a cast id that is not the expected ImageView, TextView, ProgressBar or
     * RadioGroup throws ClassCastException here.
     */
    public RecordGroupViewHolder(View itemView) {
        super(itemView);
        itemContainer = itemView.findViewById(R.id.item_record_container);
        connectorLine = itemView.findViewById(R.id.item_record_connector);
        dividerLine = itemView.findViewById(R.id.item_record_divider);
        firstActionView = itemView.findViewById(R.id.item_record_action1);
        secondActionView = itemView.findViewById(R.id.item_record_action2);
        statusIcon = (ImageView) itemView.findViewById(R.id.item_record_status);
        expandIcon = (ImageView) itemView.findViewById(R.id.item_record_expand);
        checkBox = (ImageView) itemView.findViewById(R.id.item_record_check);
        extraLabel = itemView.findViewById(R.id.item_record_extra);
        sectionExtraLabel = itemView.findViewById(R.id.item_record_section_extra);
        productFooter = itemView.findViewById(R.id.item_record_product_footer);
        childFooter = itemView.findViewById(R.id.item_record_child_footer);
        productMarker = itemView.findViewById(R.id.item_record_product_marker);
        groupArea = itemView.findViewById(R.id.item_record_group_area);
        expandHint = itemView.findViewById(R.id.item_record_hint);
        title = (TextView) itemView.findViewById(R.id.item_record_title);
        detailText = (TextView) itemView.findViewById(R.id.item_record_detail);
        timeText = (TextView) itemView.findViewById(R.id.item_record_time);
        preTv = (TextView) itemView.findViewById(R.id.item_record_pretv);
        currentTv = (TextView) itemView.findViewById(R.id.item_record_currenttv);
        downloadStatus = (TextView) itemView.findViewById(R.id.item_record_download);
        progressBar = (ProgressBar) itemView.findViewById(R.id.item_record_progress);
        radioGroup = (RadioGroup) itemView.findViewById(R.id.item_record_rg);
    }
}
