package cn.miteren.bean;

/** Reply of cart.ashx?t=add. */
public class CartMessBean {
    public int State;
    public String Message;
}
