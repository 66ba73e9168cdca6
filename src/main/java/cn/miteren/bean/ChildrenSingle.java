package cn.miteren.bean;

/** A section of the study catalog (level 2). */
public class ChildrenSingle {
    public String Id;
    public String Title;
    public String StudyStatus;
    public int Status;
}
