/*
 * Holds one course's recent and old class hours, using the same RecentClassHours type as the
 * course lists in RecordDetailBean.
 */
package cn.miteren.bean;

import java.util.List;

/** Reply of Course/GetClassHoursList. */
public class RecordDetailSpreadBean {
    public int ResultCode;
    public String Message;
    public SpreadData Data;

    public static class SpreadData {
        public List<RecentClassHours> RecentClassHours;
        public List<RecentClassHours> OldClassHours;
    }
}
