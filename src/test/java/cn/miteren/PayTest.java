/*
 * Tests the pay screen under Robolectric. Without PayData it loads the H5 pay page in a web view;
 * with PayData it pays through the SDK client held by the screen's presenter. Static switches on
 * the test SDK classes steer the outcome: answerPaidForTest sets whether a pay reports success,
 * and failNextConnection makes a number of coming connections fail. Private fields are read by
 * reflection to check the client's connection state.
 */
package cn.miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import cn.miteren.gjszhuntiku.R;
import cn.miteren.retrofit.huaweipay.PayActivity;
import cn.miteren.utils.ApiConfig;
import cn.miteren.utils.AppConstants;
import cn.miteren.utils.AppHelper;

import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.pay.HuaweiPay;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * JSON sent as the PayData extra; its presence selects the SDK pay path instead of the web
     * page.
     */
    private static final String PAY_DATA = "{\"productName\":\"会计基础直播精讲班\",\"amount\":\"980.00\",\"requestId\":\"O1\",\"sdkChannel\":\"1\"}";

    @Before
    public void setUp() {
        Backend.start();
        Backend.login("zhang", false);
    }

    @After
    public void tearDown() {
        // Resets the static paid answer so that it doesn't carry into the next test.
        HuaweiPay.answerPaidForTest(false);
    }

    private PayActivity open(String payData) throws Exception {
        Intent intent = new Intent(AppHelper.getContext(), PayActivity.class).putExtra("OrderNumber", "O1");
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, payData == null ? intent : intent.putExtra("PayData", payData)).setup().get();
        // A condition that is already true idles the main looper once, so work queued during setup
        // runs before the checks.
        Backend.waitFor(() -> true);
        return activity;
    }

    /**
     * getDeclaredField looks only at the object's own class, so the field must be declared there
     * and not in a superclass.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static HuaweiApiClient client(PayActivity activity) throws Exception {
        // The client is reached through the activity's presenter field.
        return (HuaweiApiClient) field(field(activity, "presenter"), "apiClient");
    }

    @Test
    public void thePayPageLoadsWithItsLinksAndScript() throws Exception {
        PayActivity activity = open(null);
        WebView web = (WebView) activity.findViewById(R.id.web);
        ShadowWebView shadow = shadowOf(web);
        // The page URL carries the username, the order number and PayFor=1 as its query.
        assertEquals(ApiConfig.H5_PAY_URL + "?username=zhang&OrderNumber=O1&PayFor=1", shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals(AppConstants.USER_AGENT, web.getSettings().getUserAgentString());
        // An ordinary link loads in the same view with the pay page as Referer, while the
        // custom-scheme link goes to the system as ACTION_VIEW.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, ApiConfig.HOST + "pay/next.html");
        assertEquals(ApiConfig.HOST + "pay/next.html", shadow.getLastLoadedUrl());
        assertEquals(ApiConfig.H5_PAY_URL, shadow.getLastAdditionalHttpHeaders().get("Referer"));
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=O1");
        Intent wechat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wechat.getAction());
        assertEquals(Uri.parse("weixin://wap/pay?prepayid=O1"), wechat.getData());
        // Page script reaches the activity through the interface named android; calling its
        // showPayStatusDialog must show a dialog.
        Object script = shadow.getJavascriptInterface("android");
        java.lang.reflect.Method showPayStatus = script.getClass().getMethod("showPayStatusDialog");
        showPayStatus.setAccessible(true);
        showPayStatus.invoke(script);
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void huaweiPayReportsOnlyAPaidResult() throws Exception {
        // Without a paid answer the client connects and the screen stays open; with one, it toasts
        // success and finishes.
        PayActivity unpaid = open(PAY_DATA);
        assertTrue(client(unpaid).isConnected());
        assertFalse(unpaid.isFinishing());
        HuaweiPay.answerPaidForTest(true);
        PayActivity paid = open(PAY_DATA);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(paid.isFinishing());
    }

    @Test
    public void aResolvableConnectionErrorIsResolvedAndAPayWhileDisconnectedReconnects() throws Exception {
        HuaweiPay.answerPaidForTest(true);
        HuaweiApiClient.failNextConnection(2);
        PayActivity activity = open(PAY_DATA);
        // the pay found no connection: it reconnected instead of paying
        assertFalse(activity.isFinishing());
        assertTrue(client(activity).isConnected());
        // The failed connection started the resolve action for a result.
        ShadowActivity.IntentForResult resolve = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(HuaweiApiAvailability.ACTION_RESOLVE, resolve.intent.getAction());

        // With one failure pending, the returned result extra decides: 13 leaves the client
        // disconnected, while 0 makes it connect.
        HuaweiApiClient.failNextConnection(1);
        activity = open(null);
        resolve = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(resolve.intent, Activity.RESULT_OK, new Intent().putExtra(HuaweiApiAvailability.RESULT_EXTRA, 13));
        assertFalse(client(activity).isConnected());
        shadowOf(activity).receiveResult(resolve.intent, Activity.RESULT_OK, new Intent().putExtra(HuaweiApiAvailability.RESULT_EXTRA, 0));
        assertTrue(client(activity).isConnected());
    }
}
