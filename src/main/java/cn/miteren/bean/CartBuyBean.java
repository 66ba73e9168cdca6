/*
 * Mirrors the cart reply: State and Message, then the cart items, each with product id, title and
 * price as strings.
 */
package cn.miteren.bean;

import java.util.List;

/** Reply of cart.ashx?t=gets: the user's cart. */
public class CartBuyBean {
    public int State;
    public String Message;
    public List<Item> Data;

    public static class Item {
        public String ProductId;
        public String Title;
        public String Price;
    }
}
