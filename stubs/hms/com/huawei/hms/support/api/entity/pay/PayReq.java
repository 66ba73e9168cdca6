// Stand-in for the Huawei HMS SDK 2.x, which can't be had here:
// only the members this app calls, with a fake billing behaviour for tests.
package com.huawei.hms.support.api.entity.pay;

public class PayReq {
    public String productName;
    public String productDesc;
    public String merchantId;
    public String applicationID;
    public String amount;
    public String requestId;
    public String sign;
    public String merchantName;
    public String serviceCatalog;
    public String extReserved;
    public int sdkChannel;

    public PayReq() {
    }
}
