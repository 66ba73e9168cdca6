package cn.miteren.bean;

/** One question of a test. */
public class Questions {
    public String ID;
    public String Title;
    public String Answer;
}
