/*
 * Flattens four kinds of course packages into one row list for a six-span grid, with a String
 * header before each non-empty group. setData rebuilds the list in a fixed order: live courses,
 * then each package type under its own name, then system classes, then fast tracks. The class of a
 * row decides everything downstream. A String spans all six columns and binds as plain text. Any
 * other row spans three columns and binds its title and price, with an in-cart marker when its
 * product id appears in the string given to setCartIds. A tap on a package row passes the package
 * object itself to the registered listener.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.bean.CourseAllBean.CourseAllData;
import cn.miteren.gjszhuntiku.R;
import cn.miteren.interf.OnRecyclerViewItemClickListener;
import cn.miteren.utils.AppHelper;
import cn.miteren.utils.ToastCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The course list in a 6-column grid: a full-width header for each group, and two packages a row,
 * each with its title and price; packages in the cart are marked. A tap hands on the package.
 */
public class CourseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows are mixed: String entries are group headers, and every other entry is one of the four
     * package bean types. An adapter position indexes straight into this list.
     */
    private final List<Object> rows = new ArrayList<>();
    /**
     * Holds comma-terminated product ids such as "12,34,". It starts empty, so binding before
     * setCartIds marks nothing as in the cart.
     */
    private String cartIds = "";
    private TextView cartCountText;
    private OnRecyclerViewItemClickListener listener;

    public CourseListAdapter(Context context, RelativeLayout rootView, TextView cartCountText, int type) {
        this.cartCountText = cartCountText;
    }

    public void setData(List<CourseAllData.LiveTaocan> liveTaocan, List<CourseAllData.CourseTaocanType> taocanTypes,
                        List<CourseAllData.SysClassTaocan> sysClassTaocan, List<CourseAllData.SysClassFastTrack> fastTracks,
                        ToastCallback toast, TextView cartCountText) {
        this.cartCountText = cartCountText;
        // The list is cleared first, so repeated calls replace the rows rather than append to
        // them.
        rows.clear();
        addGroup("直播课程", liveTaocan);
        // A null type list skips only the typed groups; the other three groups are still added.
        if (taocanTypes != null) {
            for (CourseAllData.CourseTaocanType type : taocanTypes) {
                addGroup(type.TypeName, type.CourseTaocanList);
            }
        }
        addGroup("系统班", sysClassTaocan);
        addGroup("快速通道", fastTracks);
    }

    /**
     * A null or empty group adds nothing, not even its header, so a header never stands alone.
     */
    private void addGroup(String header, List<?> items) {
        if (items != null && !items.isEmpty()) {
            rows.add(header);
            rows.addAll(items);
        }
    }

    /** The comma-terminated ids of the products in the cart; the badge shows their number. */
    public void setCartIds(String cartIds) {
        this.cartIds = cartIds;
        // An empty string counts as 0. Otherwise split drops the trailing empty piece, so "12,34,"
        // yields 2.
        cartCountText.setText("" + (cartIds.isEmpty() ? 0 : cartIds.split(",").length));
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The span lookup is installed only when the RecyclerView already uses a GridLayoutManager
        // at attach time.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Headers take all 6 spans and packages take 3, so two packages share a row.
                    // In a group with an odd count, the last package sits alone on its row.
                    return rows.get(position) instanceof String ? 6 : 3;
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 is a header and 1 is a package; both types inflate the same text layout.
        return rows.get(position) instanceof String ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(AppHelper.inflate(R.layout.item_text)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Object row = rows.get(position);
        TextView text = (TextView) holder.itemView;
        if (row instanceof String) {
            text.setText((String) row);
            // A recycled view may still carry a package's click listener, so headers clear it.
            text.setOnClickListener(null);
            return;
        }
        String productId, title, price;
        if (row instanceof CourseAllData.LiveTaocan) {
            CourseAllData.LiveTaocan item = (CourseAllData.LiveTaocan) row;
            productId = item.ProductsId;
            // Only a live package that is airing now gets the suffix on its title.
            title = item.Title + (item.IsBeingLive ? "（直播中）" : "");
            price = item.Price;
        } else if (row instanceof CourseAllData.CourseTaocanType.CourseTaocanList) {
            CourseAllData.CourseTaocanType.CourseTaocanList item = (CourseAllData.CourseTaocanType.CourseTaocanList) row;
            productId = item.ProductsId;
            title = item.Title;
            price = item.Price;
        } else if (row instanceof CourseAllData.SysClassTaocan) {
            CourseAllData.SysClassTaocan item = (CourseAllData.SysClassTaocan) row;
            productId = item.ProductsId;
            title = item.Title;
            price = item.Price;
        } else {
            CourseAllData.SysClassFastTrack item = (CourseAllData.SysClassFastTrack) row;
            productId = item.ProductsId;
            title = item.Title;
            price = item.Price;
        }
        // The leading comma lets the first id match too: with cartIds "12,34," the check looks for
        // ",34," in ",12,34,". Matching whole comma-bounded ids keeps "3" from matching inside
        // "34".
        boolean inCart = ("," + cartIds).contains("," + productId + ",");
        text.setText(title + "\n¥" + price + (inCart ? "  已加入购物车" : ""));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener receives the package bean itself, not its position.
                    listener.onItemClick(v, row);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
