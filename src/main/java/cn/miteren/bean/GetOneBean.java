package cn.miteren.bean;

/** Request body for one noted question. */
public class GetOneBean {
    public GetOneBeanDate Data;

    public static class GetOneBeanDate {
        public String ID;
    }
}
