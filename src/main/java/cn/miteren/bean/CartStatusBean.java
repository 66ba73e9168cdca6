package cn.miteren.bean;

/** Reply of the cart add and cart status requests. */
public class CartStatusBean {
    public int ResultCode;
    public String Message;
    public int Count;
}
