/*
 * Carries the purchase check reply; Data.IsBuy is a boxed Boolean, so it can be null.
 */
package cn.miteren.bean;

/** Reply of course/CheckHasPower. */
public class CourseLiveBuyBean {
    public int ResultCode;
    public String Message;
    public BuyData Data;

    public static class BuyData {
        public Boolean IsBuy;
    }
}
