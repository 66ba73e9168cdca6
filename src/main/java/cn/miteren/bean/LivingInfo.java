/*
 * Describes a live class: its product id and name, and its videos, each with an id, title and play
 * address.
 */
package cn.miteren.bean;

import java.util.List;

/** Reply of LiveActivity.ashx?t=detail: the live class to enter. */
public class LivingInfo {
    public int State;
    public String Message;
    public LiveData Data;

    public static class LiveData {
        public String ProductsId;
        public String ProductName;
        public List<VideoInfo> VideoInfo;
    }

    public static class VideoInfo {
        public String Activityid;
        public String Title;
        public String PlayUrl;
    }
}
