package cn.miteren.bean;

import java.util.List;

/** Reply of ad.ashx: the banner's ads. */
public class StudyADBean {
    public int State;
    public List<Ad> Data;

    public static class Ad {
        public String Title;
        public String ImgUrl;
    }
}
