/*
 * Nested types model the reply's sections: live packages, typed package groups that each hold
 * their own list, system classes, fast tracks, and configuration names. CourseListAdapter turns
 * the first four into grid rows. CourseConfigAdapter pages the names, eight to a page.
 */
package cn.miteren.bean;

import java.util.List;

/** Reply of course/Index. */
public class CourseAllBean {
    public int ResultCode;
    public String Message;
    public CourseAllData Data;

    public static class CourseAllData {
        public List<LiveTaocan> LiveTaocan;
        public List<CourseTaocanType> CourseTaocanType;
        public List<SysClassTaocan> SysClassTaocan;
        public List<SysClassFastTrack> SysClassFastTrack;
        public List<CourseConfig> CourseConfig;

        public static class LiveTaocan {
            public String ProductsId;
            public String LiveActivityId;
            public String Title;
            /**
             * Marks a live package that is airing now; CourseListAdapter appends a live suffix to
             * its title.
             */
            public boolean IsBeingLive;
            public boolean IsFreeLive;
            /**
             * The price is kept as text and shown after ¥ exactly as it arrives.
             */
            public String Price;
            public String ClassHoursPrice;
            public int Count;
        }

        public static class CourseTaocanType {
            public String TypeName;
            /**
             * CourseListAdapter shows these packages under TypeName, and skips the type entirely
             * when this list is null or empty.
             */
            public List<CourseTaocanList> CourseTaocanList;

            public static class CourseTaocanList {
                public String ProductsId;
                public String Title;
                public String Price;
                public String DetailUrl;
            }
        }

        public static class SysClassTaocan {
            public String ProductsId;
            public String Title;
            public String Price;
            public String DetailUrl;
        }

        public static class SysClassFastTrack {
            public String ProductsId;
            public String Title;
            public String Price;
            public String DetailUrl;
        }

        public static class CourseConfig {
            public String Name;
        }
    }
}
