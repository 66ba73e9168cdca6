/*
 * Drives an in-app payment through the HMS pay API and, separately, an H5 payment page inside a
 * WebView, and reports outcomes to an attached PayView. initApiClient must run before startPay or
 * handleResolveResult, because both read apiClient without creating it. startPay pays only while
 * the client is connected; otherwise it starts a reconnect and returns. Connection errors that the
 * user can resolve go to the view on the UI thread, and the resolution's result code comes back
 * through handleResolveResult. The view field is shared by every callback and is cleared by
 * detachView, so the connection and pay-result callbacks check it for null.
 */
package cn.miteren.retrofit.huaweipay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.miteren.bean.HuaWeiPayBean;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.utils.AppHelper;
import cn.miteren.utils.ApiConfig;
import cn.miteren.utils.AppConstants;
import cn.miteren.utils.Logger;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.HuaweiPay;
import com.huawei.hms.support.api.pay.PayResult;

import java.util.HashMap;
import java.util.Map;

public class HuaWeiPresenter implements PayContract.PayPresenter {

    /**
     * Set by initApiClient and null until then; detachView tolerates null, while startPay and
     * handleResolveResult require it to be set.
     */
    private HuaweiApiClient apiClient;
    private PayContract.PayView view;

    @Override
    public void attachView(@NonNull BaseView baseView) {
        // Throws ClassCastException if the BaseView passed in is not a PayContract.PayView.
        view = (PayContract.PayView) baseView;
    }

    @Override
    public void detachView() {
        if (apiClient != null) {
            // Once view is null below, onConnectionSuspended stops reconnecting, so the client
            // stays disconnected after detach.
            apiClient.disconnect();
        }
        view = null;
    }

    //初始化HuaweiApiClient并连接
    public void initApiClient(Context context) {
        // Only the pay API is registered; the connect call at the end starts the connection, and
        // its outcome arrives in the callbacks below.
        apiClient = new HuaweiApiClient.Builder(context)
                .addApi(HuaweiPay.PAY_API)
                .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected() {
                        Logger.log("华为服服务器连接成功............");
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        //HuaweiApiClient暂停连接时的回调，页面仍在时重新连接
                        Logger.log("华为服务器连接断开............");
                        // A null view means detachView has run, so the client is left
                        // disconnected; otherwise it reconnects straight away.
                        if (view == null) {
                            return;
                        } else
                            apiClient.connect();

                    }
                })
                .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        //HuaweiApiClient连接失败时的回调
                        Logger.log("华为服服务器连接失败...错误码:::" + result.getErrorCode());
                        // Only codes that HuaweiApiAvailability reports as user-resolvable reach
                        // the view; every other failure code is just logged.
                        if (HuaweiApiAvailability.getInstance().isUserResolvableError(result.getErrorCode())) {
                            final int errorCode = result.getErrorCode();
                            // The view call is posted to the UI thread, and view is checked again
                            // when the Runnable runs because detachView can clear it in the
                            // meantime.
                            AppHelper.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (view != null) {
                                        view.showResolvableError(errorCode);
                                    }
                                }
                            });
                        }
                    }
                })
                .build();
        apiClient.connect();
    }

    // 0：错误已解决；13：用户取消；8：内部错误
    public void handleResolveResult(int resultCode) {
        if (resultCode == 0) {
            Logger.log("错误成功解决");
            // Skips connect while a connection is in progress or already established, so a
            // resolved error does not start a second attempt.
            if (!apiClient.isConnecting() && !apiClient.isConnected()) {
                apiClient.connect();
            }
        } else if (resultCode == 13) {
            Logger.log("解决错误过程被用户取消");
        } else if (resultCode == 8) {
            Logger.log("发生内部错误，重试可以解决");
        } else {
            Logger.log("未知返回码");
        }
    }


    public void startPay(HuaWeiPayBean.HuaWeiPayData huaweiPayEntity) {

        //请先判断HuaweiApiClient是否连接上，若连接上，才能继续接口的操作
        if (!apiClient.isConnected()) {
            Logger.log("支付失败，原因：HuaweiApiClient未连接");
            // Starts a reconnect and returns without paying; nothing here retries the payment, so
            // startPay has to be called again once connected.
            apiClient.connect();
            return;
        }

        //调用pay()接口启动支付流程
        HuaweiPay.HuaweiPayApi.pay(apiClient, buildPayReq(huaweiPayEntity)).setResultCallback(new PayResultCallback());
    }

    /**
     * Status code 0 is handed to the view as the pay result; any other code is only logged, and
     * the view gets no call.
     */
    private class PayResultCallback implements ResultCallback<PayResult> {
        @Override
        public void onResult(PayResult result) {
            Status status = result.getStatus();
            // 状态码0表示支付成功
            if (status.getStatusCode() == 0) {
                if (view != null) {
                    view.showPayResult(status);
                }
            }else {
                Logger.log("支付失败，原因 :" + status.getStatusCode());
            }

        }
    }

    /**
     * Copies the pay data into a new PayReq field by field; only sdkChannel changes type, from
     * string to int.
     */
    private PayReq buildPayReq(HuaWeiPayBean.HuaWeiPayData huaweiPayEntity) {
        PayReq payReq = new PayReq();

        payReq.productName = huaweiPayEntity.productName;

        payReq.productDesc = huaweiPayEntity.productDesc;

        payReq.merchantId = huaweiPayEntity.merchantId;

        payReq.applicationID = huaweiPayEntity.applicationID;

        payReq.amount = huaweiPayEntity.amount;

        payReq.requestId = huaweiPayEntity.requestId;

        // Integer.parseInt throws NumberFormatException when sdkChannel is null or not a decimal
        // integer; for example "3" becomes 3.
        payReq.sdkChannel = Integer.parseInt(huaweiPayEntity.sdkChannel);

        payReq.sign = huaweiPayEntity.sign;

        payReq.merchantName = huaweiPayEntity.merchantName;

        payReq.serviceCatalog = huaweiPayEntity.serviceCatalog;

        payReq.extReserved = huaweiPayEntity.extReserved;

        return payReq;
    }

    public void loadPayPage(String orderNumber, WebView webView, final Context context) {
        String userName=AppHelper.getUsername();
        // For example, order 123 gives H5_PAY_URL?username=<current
        // user>&OrderNumber=123&PayFor=1, with both values inserted as given.
        String url= ApiConfig.H5_PAY_URL+"?username=" +userName+"&OrderNumber="+ orderNumber+"&PayFor=1";

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.i("ytt", "链接url:" + url);
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);

                } else {
                    Map<String, String> extraHeaders = new HashMap<>();
                    //设置上一个页面地址
                    extraHeaders.put("Referer", ApiConfig.H5_PAY_URL);
                    // Loading through loadUrl with extra headers is how the Referer gets attached;
                    // returning false instead would let the WebView load the page without it.
                    view.loadUrl(url, extraHeaders);
                }

                return true;
            }
        });
        WebSettings webSettings=webView.getSettings();
        //设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString(AppConstants.USER_AGENT);
        // Pages call these methods as window.android.*; the interface is added before loadUrl so
        // that it is present on the first page loaded.
        webView.addJavascriptInterface(new URLJavascriptInterface(),"android");
        webView.loadUrl(url);
    }

    /**
     * WebView runs these methods on its own background thread, not the UI thread, so
     * showPayStatusDialog posts to the UI thread before it touches the view.
     */
    class URLJavascriptInterface {

        public URLJavascriptInterface(){}

        //微信h5支付会用到
        @android.webkit.JavascriptInterface
        public void showMessage(String msg) {
            Logger.log("微信h5支付显示的信息:"+msg);

        }

        @android.webkit.JavascriptInterface
        public void showPayStatusDialog() {
            Logger.log("微信h5支付弹框");

            AppHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.showPayStatus();
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void dealPay(int status) {
            Logger.log("微信h5支付的状态:"+status);
        }
    }

}
