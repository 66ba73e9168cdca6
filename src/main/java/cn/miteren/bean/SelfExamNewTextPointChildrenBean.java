package cn.miteren.bean;

import java.util.List;

/** Reply of the children of one knowledge point. */
public class SelfExamNewTextPointChildrenBean {
    public int ResultCode;
    public String Message;
    public List<SelfExamNewTextPointBean.SelfExamNewTextPointData.SelfExamNewTextPointCatalog> Data;
}
