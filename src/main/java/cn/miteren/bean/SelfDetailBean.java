/*
 * Nests the study catalog in three levels: products, their ChildrenSecond chapters, and each
 * chapter's ChildrenSingle sections. Products and chapters carry the same three counters:
 * sections, grasped and revised.
 */
package cn.miteren.bean;

import java.util.List;

/** Reply of SelfExam/GetSelfDetail: products, chapters and sections of the study catalog. */
public class SelfDetailBean {
    public int ResultCode;
    public String Message;
    public Data Data;

    public static class Data {
        public List<ProductsList> ProductsList;

        public static class ProductsList {
            public String Id;
            public String Title;
            public int SectionCount;
            public int GraspCount;
            public int ReviseCount;
            public List<ChildrenSecond> ChildrenSecond;

            public static class ChildrenSecond {
                public String Id;
                public String Title;
                public int SectionCount;
                public int GraspCount;
                public int ReviseCount;
                public List<ChildrenSingle> ChildrenSingle;
            }
        }
    }
}
