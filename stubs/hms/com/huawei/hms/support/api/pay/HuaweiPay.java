// Stand-in for the Huawei HMS SDK 2.x, which can't be had here:
// only the members this app calls, with a fake billing behaviour for tests.
package com.huawei.hms.support.api.pay;

import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.PayReq;

public final class HuaweiPay {

    private static final int STATUS_PAID = 0;
    private static final int STATUS_NOT_PAID = 30000;
    private static final int STATUS_BAD_PARAMETERS = 30005;
    private static final int STATUS_NOT_CONNECTED = 907135003;

    private static volatile boolean answerPaid = false;

    /** Test hook: true makes later pay() calls answer paid (0); false (the default) unpaid. */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    public static final Api<Api.ApiOptions.NoOptions> PAY_API =
            new Api<Api.ApiOptions.NoOptions>("HuaweiPay.API");

    public static final HuaweiPayApi HuaweiPayApi = new HuaweiPayApi() {
        @Override
        public PendingResult<PayResult> pay(HuaweiApiClient client, PayReq req) {
            int code;
            // This stub settles the result locally from the client's connection, a non-empty
            // amount and the static test flag, ignoring every other PayReq field; the real SDK
            // does not decide payment this way.
            if (client == null || !client.isConnected()) {
                code = STATUS_NOT_CONNECTED;
            } else if (req == null || req.amount == null || req.amount.isEmpty()) {
                code = STATUS_BAD_PARAMETERS;
            } else if (answerPaid) {
                code = STATUS_PAID;
            } else {
                code = STATUS_NOT_PAID;
            }
            final PayResult result = new PayResult(new Status(code));
            return new PendingResult<PayResult>() {
                @Override
                public void setResultCallback(final ResultCallback<PayResult> callback) {
                    if (callback == null) {
                        return;
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(result);
                        }
                    });
                }
            };
        }
    };

    private HuaweiPay() {
    }
}
