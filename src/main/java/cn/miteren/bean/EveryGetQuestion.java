/*
 * Request body for one day's questions. The payload sits under the lowercase data field, with Day
 * as an int.
 */
package cn.miteren.bean;

/** Request body of EverydayTest/GetQuestions. */
public class EveryGetQuestion {
    public EveryGetQuestionData data;

    public static class EveryGetQuestionData {
        public String Username;
        public String SubjectID;
        public int Day;
        public String SysClassId;
    }
}
