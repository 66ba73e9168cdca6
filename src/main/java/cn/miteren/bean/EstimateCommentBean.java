/*
 * Holds a list of course comments, each with the writer's name, text, time and head picture.
 */
package cn.miteren.bean;

import java.util.List;

/** Reply of the course comments request. */
public class EstimateCommentBean {
    public int ResultCode;
    public String Message;
    public List<Data> Data;

    public static class Data {
        public String UserName;
        public String CommentContent;
        public String CreateTime;
        public String HeadPic;
    }
}
