/*
 * Lists the days of daily practice as text rows, each showing the day number, title and question
 * count, and reports taps by adapter position. setData replaces the list wholesale, and binding
 * reads it by position.
 */
package cn.miteren.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.miteren.bean.GetEveryDayInfo;
import cn.miteren.gjszhuntiku.R;
import cn.miteren.interf.OnRecyclerViewItemClickListener;
import cn.miteren.utils.AppHelper;

import java.util.ArrayList;
import java.util.List;

/** The days of daily practice; a tap hands on the row's position. */
public class EveryDayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<GetEveryDayInfo.Data> days = new ArrayList<>();
    private OnRecyclerViewItemClickListener listener;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<GetEveryDayInfo.Data> days) {
        this.days = days;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(AppHelper.inflate(R.layout.item_text)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        GetEveryDayInfo.Data day = days.get(position);
        ((TextView) holder.itemView).setText(day.Day + "  " + day.Title + "（" + day.QuestionCount + "题）");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is read at tap time instead of capturing the bound
                    // position, so the index stays right if rows move after binding. It can be -1
                    // (NO_POSITION) while the row is being removed. The int reaches the listener
                    // boxed as an Integer in its Object argument.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return days.size();
    }
}
