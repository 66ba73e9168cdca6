package cn.miteren.bean;

/** Reply of one noted question. */
public class GetExeciseOneTest {
    public int ResultCode;
    public String Message;
    public Questions Data;
}
