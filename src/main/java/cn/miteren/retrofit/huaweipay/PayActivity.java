/*
 * Pay page that acts as the view of a HuaWeiPresenter, attaching to it in onCreate and detaching
 * in onDestroy. onCreate starts the presenter's API client and loads the H5 pay page for the order
 * into the layout's WebView. It starts an HMS payment only when the intent carries pay data. A
 * resolvable HMS error opens the library's resolve screen under REQUEST_RESOLVE_ERROR, and that
 * screen's answer goes back to the presenter.
 */
package cn.miteren.retrofit.huaweipay;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import cn.miteren.activity.TitleActivity;
import cn.miteren.bean.HuaWeiPayBean;
import cn.miteren.gjszhuntiku.R;
import cn.miteren.utils.AppHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.TipDialog;
import cn.miteren.utils.ToastCallback;

import com.google.gson.Gson;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.support.api.client.Status;

/**
 * Pays an order ("OrderNumber"): shows the H5 pay page, and pays through Huawei when the pay data
 * ("PayData", a HuaWeiPayData as JSON) is given.
 */
public class PayActivity extends TitleActivity implements PayContract.PayView {
    /**
     * Request code of the HMS resolve screen; onActivityResult matches on it to pass the outcome
     * to the presenter.
     */
    public static final int REQUEST_RESOLVE_ERROR = 1000;
    private final HuaWeiPresenter presenter = new HuaWeiPresenter();
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_web, "支付");
        loadingDialog = new LoadingDialog(this);
        presenter.attachView(this);
        presenter.initApiClient(this);
        presenter.loadPayPage(getIntent().getStringExtra("OrderNumber"), (WebView) findViewById(R.id.web), this);
        String payData = getIntent().getStringExtra("PayData");
        if (payData != null) {
            presenter.startPay(new Gson().fromJson(payData, HuaWeiPayBean.HuaWeiPayData.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RESOLVE_ERROR) {
            // A missing result intent and a missing extra both reach the presenter as -1.
            presenter.handleResolveResult(data == null ? -1 : data.getIntExtra(HuaweiApiAvailability.RESULT_EXTRA, -1));
        }
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void showResolvableError(int errorCode) {
        HuaweiApiAvailability.getInstance().resolveError(this, errorCode, REQUEST_RESOLVE_ERROR);
    }

    @Override
    public void showPayStatus() {
        new TipDialog(this, 2).show("支付完成后请确认支付结果");
    }

    @Override
    public void showPayResult(Status status) {
        showToast("支付成功");
        finish();
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void showToast(String message) {
        new ToastCallback(this).showToast(message);
    }

    @Override
    public void hideLoading() {
        // Hiding goes through AppHelper.dismissDialog, which does nothing when the dialog is not
        // showing.
        AppHelper.dismissDialog(loadingDialog);
    }
}
