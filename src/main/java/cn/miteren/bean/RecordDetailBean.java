/*
 * Nests a product's detail in three levels: subjects, their courses, and each course's class
 * hours. The class hours are split into a recent list and an old list, both of RecentClassHours.
 */
package cn.miteren.bean;

import java.util.List;

/** Reply of Course/GetRecordDetail: a product's packages, courses and class hours. */
public class RecordDetailBean {
    public int ResultCode;
    public String Message;
    public RecordDetailData Data;

    public static class RecordDetailData {
        public String ProductName;
        public List<Subjects> Subjects;

        public static class Subjects {
            public String Id;
            public String ParentId;
            public String Name;
            public boolean IsSpread;
            public List<Courses> Courses;

            public static class Courses {
                public String Id;
                public String ParentId;
                public String Title;
                public String ExpireTime;
                public boolean IsExpired;
                public boolean IsSpread;
                public boolean isRequestData;
                /**
                 * Uses the same element type as the lists in RecordDetailSpreadBean, so class
                 * hours from either reply can be handled alike.
                 */
                public List<RecentClassHours> RecentClassHours;
                public List<RecentClassHours> OldClassHours;
            }
        }
    }
}
