/*
 * Fetches a product's comments and star summary with two GET requests that share one handler.
 * msg.what tells the replies apart: 1 is the star reply and 2 is the comments reply. Each parsed
 * reply goes into EstimateAdapter, and a non-zero ResultCode shows the server's message.
 */
package cn.miteren.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.miteren.adapter.EstimateAdapter;
import cn.miteren.bean.EstimateCommentBean;
import cn.miteren.bean.EstimateStarDataBean;
import cn.miteren.gjszhuntiku.R;
import cn.miteren.utils.ApiConfig;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.ToastCallback;

import com.google.gson.Gson;

/** The ratings of a course ("ProductsId"): the star data and the comments. */
public class EstimateActivity extends TitleActivity {
    private EstimateAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_recycler, "课程评价");
        RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EstimateAdapter();
        recycler.setAdapter(adapter);
        String productsId = getIntent().getStringExtra("ProductsId");
        // The two requests run independently, so their replies can arrive in either order, and
        // each one updates only its own part of the adapter.
        new HttpTask(this, handler, ApiConfig.apiBaseUrl + "Course/GetEstimateComments?ProductsId=" + productsId, 2).get();
        new HttpTask(this, handler, ApiConfig.apiBaseUrl + "Course/GetEstimateStar?ProductsId=" + productsId, 1).get();
    }

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any what other than 1 is parsed as the comments reply.
            if (msg.what == 1) {
                EstimateStarDataBean star = new Gson().fromJson((String) msg.obj, EstimateStarDataBean.class);
                // A null parse result, as from an empty reply, is dropped without a toast.
                if (star != null && star.ResultCode == 0) {
                    adapter.setStarData(star);
                } else if (star != null) {
                    new ToastCallback(EstimateActivity.this).showToast("" + star.Message);
                }
            } else {
                EstimateCommentBean comments = new Gson().fromJson((String) msg.obj, EstimateCommentBean.class);
                if (comments != null && comments.ResultCode == 0) {
                    adapter.setComments(comments.Data);
                    adapter.notifyDataSetChanged();
                } else if (comments != null) {
                    new ToastCallback(EstimateActivity.this).showToast("" + comments.Message);
                }
            }
        }
    };
}
