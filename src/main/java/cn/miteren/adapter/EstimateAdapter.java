/*
 * Shows a star-rating summary header followed by a list of user comments in a RecyclerView.
 * Position 0 always uses the header layout, and every later position maps to comments at index
 * position minus one. Star data can arrive before or after the header row is bound. setStarData
 * stores it and also fills the header at once if a header holder has already been captured.
 * Otherwise onBindViewHolder applies the stored data when position 0 is bound.
 */
package cn.miteren.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.miteren.bean.EstimateCommentBean;
import cn.miteren.bean.EstimateStarDataBean;
import cn.miteren.gjszhuntiku.R;
import cn.miteren.utils.AppHelper;
import cn.miteren.utils.Logger;
import cn.miteren.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class EstimateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Comment rows. A list index is the adapter position minus one, because position 0 is taken by
     * the header.
     */
    private List<EstimateCommentBean.Data> comments;
    /**
     * The last star summary received. It is kept so that a header bound later can still show it.
     */
    private EstimateStarDataBean starData;
    /**
     * Captured when position 0 is bound, so setStarData can refresh the header directly without
     * waiting for a rebind.
     */
    private StarHeaderViewHolder headerHolder;

    public EstimateAdapter() {
        comments = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        /*不同类型视图样式*/
        int type = 0;
        // Position 0 is the header (type 2) and every other position is a comment (type 0).
        // onCreateViewHolder picks the layout by these same values.
        if (position == 0) {
            type = 2;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            return new StarHeaderViewHolder(AppHelper.inflate(R.layout.header_estimate));
        }
        return new CommentViewHolder(AppHelper.inflate(R.layout.item_fragment_estimate));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (position == 0) {
            // This cast holds because getItemViewType gave position 0 the header type.
            headerHolder = (StarHeaderViewHolder) holder;
            if (starData != null) {
                bindStarData(starData);
            }
        } else {
            // Shifts past the header: adapter position 3 reads comments.get(2).
            int mDataPosition = position - 1;
            CommentViewHolder viewHolder = (CommentViewHolder) holder;
            viewHolder.userName.setText(comments.get(mDataPosition).UserName);
            viewHolder.commentContent.setText(comments.get(mDataPosition).CommentContent);
            viewHolder.createTime.setText(comments.get(mDataPosition).CreateTime);
            AppHelper.loadImage(viewHolder.headPic, comments.get(mDataPosition).HeadPic);
        }
    }

    @Override
    public int getItemCount() {
        Logger.log("条目个数:" + (comments == null ? 0 : comments.size() + 1));
        // Counts the header plus one row per comment. Five comments give 6 items and an empty list
        // gives 1 (header only). A null list gives 0, so the header disappears too.
        return comments != null ? comments.size() + 1 : 0;
    }

    public void setComments(List<EstimateCommentBean.Data> comments) {
        // Only replaces the reference. Rows change the next time the adapter is notified.
        this.comments = comments;
    }

    public void setStarData(EstimateStarDataBean starData) {
        this.starData = starData;
        // Both call orders work. If the header is not bound yet, onBindViewHolder applies the
        // stored data later.
        if (headerHolder != null) {
            bindStarData(starData);
        }
    }

    /**
     * Fills the four fixed header rows from Data entries 0 to 3. AvgScore goes both to the text,
     * through string concatenation, and to the RatingBar. Row 0 shows the remark count, so
     * RemarkCount 12 gives 共12次, while rows 1 to 3 show RemarkName. With fewer than four entries,
     * get throws and the exception is caught and printed. Rows after the missing entry keep what
     * they showed before.
     */
    private void bindStarData(EstimateStarDataBean starData) {
        try {
            EstimateStarDataBean.Data data0 = starData.Data.get(0);
            headerHolder.itemName0.setText(data0.ScoreItemName);
            headerHolder.itemScore0.setText(data0.AvgScore + "");
            headerHolder.itemRating0.setRating(data0.AvgScore);
            headerHolder.itemRemark0.setText("共" + data0.RemarkCount + "次");
            EstimateStarDataBean.Data data1 = starData.Data.get(1);
            headerHolder.itemName1.setText(data1.ScoreItemName);
            headerHolder.itemScore1.setText(data1.AvgScore + "");
            headerHolder.itemRating1.setRating(data1.AvgScore);
            headerHolder.itemRemark1.setText(data1.RemarkName);
            EstimateStarDataBean.Data data2 = starData.Data.get(2);
            headerHolder.itemName2.setText(data2.ScoreItemName);
            headerHolder.itemScore2.setText(data2.AvgScore + "");
            headerHolder.itemRating2.setRating(data2.AvgScore);
            headerHolder.itemRemark2.setText(data2.RemarkName);
            EstimateStarDataBean.Data data3 = starData.Data.get(3);
            headerHolder.itemName3.setText(data3.ScoreItemName);
            headerHolder.itemScore3.setText(data3.AvgScore + "");
            headerHolder.itemRating3.setRating(data3.AvgScore);
            headerHolder.itemRemark3.setText(data3.RemarkName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class CommentViewHolder extends RecyclerView.ViewHolder{
        public TextView userName;
        public TextView commentContent;
        public TextView createTime;
        public CircleImageView headPic;

        public CommentViewHolder(View itemView) {
            super(itemView);
            userName = (TextView) itemView.findViewById(R.id.eatimate_comm_username);
            commentContent = (TextView) itemView.findViewById(R.id.estimate_comm_text);
            createTime = (TextView) itemView.findViewById(R.id.estimate_comm_date);
            headPic = (CircleImageView) itemView.findViewById(R.id.comment_username_header);
            // Placeholder avatar shown until AppHelper.loadImage in onBindViewHolder sets the
            // user's picture.
            headPic.setImageResource(R.mipmap.comment_default_head);
        }
    }
    class StarHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView itemName0, itemName1, itemName2,itemName3;
        public RatingBar itemRating0, itemRating1, itemRating2,itemRating3;
        public TextView itemScore0, itemScore1, itemScore2,itemScore3;
        public TextView itemRemark0, itemRemark1, itemRemark2,itemRemark3;

        /**
         * Binds four rows of name, score text, rating bar and remark. The digit suffix matches the
         * Data index used in bindStarData.
         */
        public StarHeaderViewHolder(View itemView) {
            super(itemView);
            itemName0 = (TextView) itemView.findViewById(R.id.headerName0);
            itemName1 = (TextView) itemView.findViewById(R.id.headerName1);
            itemName2 = (TextView) itemView.findViewById(R.id.headerName2);
            itemName3 = (TextView) itemView.findViewById(R.id.headerName3);
            itemScore0 = (TextView) itemView.findViewById(R.id.headerstar_tv0);
            itemScore1 = (TextView) itemView.findViewById(R.id.headerstar_tv1);
            itemScore2 = (TextView) itemView.findViewById(R.id.headerstar_tv2);
            itemScore3 = (TextView) itemView.findViewById(R.id.headerstar_tv3);
            itemRating0 = (RatingBar) itemView.findViewById(R.id.headerstar0);
            itemRating1 = (RatingBar) itemView.findViewById(R.id.headerstar1);
            itemRating2 = (RatingBar) itemView.findViewById(R.id.headerstar2);
            itemRating3 = (RatingBar) itemView.findViewById(R.id.headerstar3);
            itemRemark0 = (TextView) itemView.findViewById(R.id.headermarkName0);
            itemRemark1 = (TextView) itemView.findViewById(R.id.headermarkName1);
            itemRemark2 = (TextView) itemView.findViewById(R.id.headermarkName2);
            itemRemark3 = (TextView) itemView.findViewById(R.id.headermarkName3);
        }
    }
}
