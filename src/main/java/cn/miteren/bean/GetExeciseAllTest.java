package cn.miteren.bean;

import java.util.List;

/** A question set: the reply of EverydayTest/GetQuestions, and what the test screen shows. */
public class GetExeciseAllTest {
    public int ResultCode;
    public List<Questions> Data;
}
