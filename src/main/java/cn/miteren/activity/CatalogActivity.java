/*
 * Base for screens that list a product's catalog in a RecordListAdapter. A subclass sets
 * productsId and calls initCatalog after setContent, because initCatalog looks up the list view
 * and posts the request. The reply comes back to catalogHandler, which fills the adapter, stores
 * the product name and calls onCatalogLoaded. The adapter, toast and loadingDialog fields are null
 * until initCatalog creates them.
 */
package cn.miteren.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import cn.miteren.adapter.RecordListAdapter;
import cn.miteren.bean.RecordDetailBean;
import cn.miteren.gjszhuntiku.R;
import cn.miteren.utils.ApiConfig;
import cn.miteren.utils.AppHelper;
import cn.miteren.utils.HttpTask;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.ToastCallback;

import com.google.gson.Gson;
import com.net.http.RequestParams;

import java.util.List;

/**
 * A screen that shows a product's packages, courses and class hours through RecordListAdapter:
 * the recorded-lesson player and the live room.
 */
public abstract class CatalogActivity extends TitleActivity {
    protected RecordListAdapter adapter;
    protected LoadingDialog loadingDialog;
    protected ToastCallback toast;
    protected String productsId;
    /**
     * Empty until a catalog reply or a subclass sets it.
     */
    protected String productName = "";

    /** Sets up the list and loads the catalog of productsId. */
    protected void initCatalog() {
        loadingDialog = new LoadingDialog(this);
        toast = new ToastCallback(this);
        // The adapter gets the same toast and loading dialog that this screen uses.
        adapter = new RecordListAdapter(this, 0, toast, loadingDialog);
        adapter.setSelectedIds("");
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        // catalogHandler dismisses this dialog on every reply, whether it succeeds or fails.
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("ProductsId", productsId);
        params.put("username", AppHelper.getUsername());
        params.put("ExamID", AppHelper.getExamId());
        params.put("SysClassId", AppHelper.getSysClassId());
        params.put("key", AppHelper.getKey());
        new HttpTask(this, catalogHandler, ApiConfig.apiBaseUrl + "Course/GetRecordDetail", 1).sendPost(params.build());
    }

    private final Handler catalogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AppHelper.dismissDialog(loadingDialog);
            try {
                // A parse error, or a null detail from an empty reply, ends in the catch and shows
                // the check-network toast.
                RecordDetailBean detail = new Gson().fromJson((String) msg.obj, RecordDetailBean.class);
                // ResultCode 0 means success. Any other code shows the server's Message and leaves
                // the list as it was.
                if (detail.ResultCode == 0) {
                    productName = detail.Data.ProductName;
                    adapter.setData(detail.Data.Subjects, false);
                    adapter.notifyDataSetChanged();
                    // The hook runs after the adapter has the new data, so a subclass can pick an
                    // entry from it.
                    onCatalogLoaded(detail.Data.Subjects);
                } else {
                    toast.showToast("" + detail.Message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                toast.showToast(AppHelper.getString(R.string.check_net));
            }
        }
    };

    /** Called once the loaded catalog is shown. */
    protected void onCatalogLoaded(List<RecordDetailBean.RecordDetailData.Subjects> subjects) {
    }

    public String getProductsId() {
        return productsId;
    }

    public String getProductName() {
        return productName;
    }
}
