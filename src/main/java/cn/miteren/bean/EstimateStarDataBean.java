package cn.miteren.bean;

import java.util.List;

/** Reply of the course star data request: the score items in display order. */
public class EstimateStarDataBean {
    public int ResultCode;
    public String Message;
    public List<Data> Data;

    public static class Data {
        public String ScoreItemName;
        public float AvgScore;
        public int RemarkCount;
        public String RemarkName;
    }
}
