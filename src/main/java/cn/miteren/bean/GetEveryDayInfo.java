package cn.miteren.bean;

import java.util.List;

/** Reply of EverydayTest/GetPage: the days of daily practice. */
public class GetEveryDayInfo {
    public int ResultCode;
    public List<Data> Data;

    public static class Data {
        public int Day;
        public String Title;
        public int QuestionCount;
    }
}
