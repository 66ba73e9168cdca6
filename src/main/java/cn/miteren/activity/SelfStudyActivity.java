/*
 * Loads a product's study detail, flattens its products, chapters and sections into CatalogItem
 * nodes, and shows the visible ones in an ExpandableRecordAdapter. One handler serves both the
 * HTTP replies and the adapter's messages. A status change is posted to the server, and the reply
 * to it reloads the whole detail, while a buy message shows a tip. The adapter gets the same
 * handler, productsId and sourceType.
 */
package cn.miteren.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.miteren.adapter.ExpandableRecordAdapter;
import cn.miteren.bean.ChildrenSingle;
import cn.miteren.bean.SelfDetailBean;
import cn.miteren.gjszhuntiku.R;
import cn.miteren.utils.ApiConfig;
import cn.miteren.utils.AppHelper;
import cn.miteren.utils.CatalogItem;
import cn.miteren.utils.CatalogNode;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.ListUtil;
import cn.miteren.utils.TipDialog;
import cn.miteren.utils.ToastCallback;

import com.google.gson.Gson;
import com.net.http.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The study catalog of a product ("ProductsId", and "sourceType" 1 for reading content): products,
 * chapters and sections, with each section's status.
 */
public class SelfStudyActivity extends TitleActivity {
    /**
     * Codes for this screen's own requests. They stay distinct from msgChangeStatus and msgBuy
     * because all four arrive at the same handler.
     */
    private static final int msgDetail = 1, msgStatusChanged = 2;
    /** The codes that the catalog adapter sends: a section's status change, and a section to buy. */
    public static final int msgChangeStatus = 4, msgBuy = 16;
    private String productsId;
    private ExpandableRecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_recycler, "学习目录");
        productsId = getIntent().getStringExtra("ProductsId");
        RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ExpandableRecordAdapter(this, new LinkedList<CatalogNode>(), handler, productsId,
                getIntent().getIntExtra("sourceType", 0));
        recycler.setAdapter(adapter);
        loadDetail();
    }

    private void loadDetail() {
        // The username is read on each call, so a reload uses the name saved at that moment.
        String url = ApiConfig.apiBaseUrl + "SelfExam/GetSelfDetail?ProductsId=" + productsId + "&username=" + AppHelper.getUsername();
        new HttpTask(this, handler, url, msgDetail).get();
    }

    /** Products, chapters and sections as levels 0, 1 and 2, in tree order. */
    private List<CatalogNode> buildItems(List<SelfDetailBean.Data.ProductsList> products) {
        List<CatalogNode> items = new ArrayList<>();
        for (SelfDetailBean.Data.ProductsList product : products) {
            // Each item holds its own id, its parent's id ("0" for a product at the root), its
            // data and its level.
            items.add(new CatalogItem<>(product.Id, "0", product, 0));
            for (int i = 0; i < product.ChildrenSecond.size(); i++) {
                SelfDetailBean.Data.ProductsList.ChildrenSecond chapter = product.ChildrenSecond.get(i);
                // Only the product's final chapter gets true here. For chapters A and B, only B is
                // marked, and B's sections also receive true as their second flag.
                boolean lastChapter = i == product.ChildrenSecond.size() - 1;
                items.add(new CatalogItem<>(chapter.Id, product.Id, chapter, 1, false, false, lastChapter));
                for (int j = 0; j < chapter.ChildrenSingle.size(); j++) {
                    ChildrenSingle section = chapter.ChildrenSingle.get(j);
                    // The last flag of a section is true only for the final section of its
                    // chapter.
                    items.add(new CatalogItem<>(section.Id, chapter.Id, section, 2, false, lastChapter, j == chapter.ChildrenSingle.size() - 1));
                }
            }
        }
        return items;
    }

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgDetail:
                    SelfDetailBean detail = new Gson().fromJson((String) msg.obj, SelfDetailBean.class);
                    // A null parse result shows the check-network string and a non-zero ResultCode
                    // shows the server's Message. In both cases the list stays unchanged.
                    if (detail == null || detail.ResultCode != 0) {
                        new ToastCallback(SelfStudyActivity.this).showToast(detail == null ? getString(R.string.check_net) : "" + detail.Message);
                        return;
                    }
                    // getVisibleNodes receives the items in the tree order that buildItems
                    // produces.
                    adapter.setItems(new LinkedList<>(ListUtil.getVisibleNodes(buildItems(detail.Data.ProductsList))));
                    adapter.notifyDataSetChanged();
                    break;
                case msgChangeStatus:
                    RequestParams params = new RequestParams();
                    params.put("ProductsId", productsId);
                    // From the adapter, obj carries the section id and arg1 the status type, which
                    // is sent as the Type field.
                    params.put("SectionId", (String) msg.obj);
                    params.put("Type", "" + msg.arg1);
                    params.put("username", AppHelper.getUsername());
                    new HttpTask(SelfStudyActivity.this, handler, ApiConfig.apiBaseUrl + "SelfExam/SetSectionStatus", msgStatusChanged).sendPost(params.build());
                    break;
                case msgStatusChanged:
                    SelfDetailBean reply = new Gson().fromJson((String) msg.obj, SelfDetailBean.class);
                    // Only a parsed reply with a non-zero code shows a message, and a null reply
                    // stays silent. Either way the detail is reloaded so the list shows the
                    // server's current state.
                    if (reply != null && reply.ResultCode != 0) {
                        new ToastCallback(SelfStudyActivity.this).showToast("" + reply.Message);
                    }
                    loadDetail();
                    break;
                case msgBuy:
                    // A section that must be bought first gets a tip dialog and sends no request.
                    new TipDialog(SelfStudyActivity.this, 2).show("本节需要购买后才能学习，请先购买课程");
                    break;
            }
        }
    };
}
