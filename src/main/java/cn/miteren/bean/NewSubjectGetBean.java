/*
 * Lists subjects, each tying a subject id and name to its exam id and system class id.
 */
package cn.miteren.bean;

import java.util.List;

/** Reply of the subject list. */
public class NewSubjectGetBean {
    public int ResultCode;
    public String Message;
    public List<Subject> Data;

    public static class Subject {
        public String ExamId;
        public String ExamName;
        public String SubjectId;
        public String SubjectName;
        public String SysClassId;
    }
}
