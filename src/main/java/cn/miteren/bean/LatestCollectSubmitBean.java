package cn.miteren.bean;

/** Request body of the latest notes: Top is how many notes to send, null for the server's default. */
public class LatestCollectSubmitBean {
    public String Username;
    public String SubjectId;
    public Integer Top;

    public LatestCollectSubmitBean(String username, String subjectId, Integer top) {
        Username = username;
        SubjectId = subjectId;
        Top = top;
    }
}
