package cn.miteren.bean;

/** A class hour of a course. ClassHoursStatus: 0 and 5 playable, 1 not signed up, 2 live now, 3 not booked, 4 booked, 6 not transcoded, 9 not online. */
public class RecentClassHours {
    public String Id;
    public String ParentId;
    public String Title;
    public String VideoLength;
    public int ClassHoursStatus;
    public boolean IsSupportSingleBuy;
    public boolean IsBuy;
    public int Progress;
    public String MP4Url;
    public String UserUnique;
    public String VideoUnique;
    public String Times;
    public String JiangYi;
    public String ClassHoursPrice;
}
