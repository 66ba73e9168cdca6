/*
 * Nests the request for a page of daily-practice days as Data, which holds PageInfo and Query.
 * Each constructor takes the level below it already built.
 */
package cn.miteren.bean;

/** Request body of EverydayTest/GetPage. */
public class EveryPage {
    public EveryPageData Data;

    public EveryPage(EveryPageData data) {
        Data = data;
    }

    public static class EveryPageData {
        public EveryPagePageInfo PageInfo;
        public EveryPageQuery Query;

        public EveryPageData(EveryPagePageInfo pageInfo, EveryPageQuery query) {
            PageInfo = pageInfo;
            Query = query;
        }

        public static class EveryPagePageInfo {
            /**
             * Requests default to the first page of 30 entries unless the caller changes these
             * values.
             */
            public int PageIndex = 1;
            public int PageSize = 30;
        }

        public static class EveryPageQuery {
            public int Day;
            public String ExamId;
            public String SubjectID;
            public boolean IsNewVersion;
            public String SysClassId;
        }
    }
}
