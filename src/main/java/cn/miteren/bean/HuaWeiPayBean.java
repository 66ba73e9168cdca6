/*
 * Carries the fields of a Huawei payment under Data, all of them as strings, amount included.
 */
package cn.miteren.bean;

/** The data of a Huawei payment. */
public class HuaWeiPayBean {
    public HuaWeiPayData Data;

    public static class HuaWeiPayData {
        public String productName;
        public String productDesc;
        public String merchantId;
        public String applicationID;
        public String amount;
        public String requestId;
        public String sdkChannel;
        public String sign;
        public String merchantName;
        public String serviceCatalog;
        public String extReserved;
    }
}
