/*
 * Holds a subject's products, with their prices and cart levels, beside a catalog tree of
 * knowledge points.
 */
package cn.miteren.bean;

import java.util.List;

/** Reply of the knowledge points of a subject: its products and its catalog. */
public class SelfExamNewTextPointBean {
    public int ResultCode;
    public String Message;
    public SelfExamNewTextPointData Data;

    public static class SelfExamNewTextPointData {
        public Products Products;
        public List<SelfExamNewTextPointCatalog> Catalog;

        public static class Products {
            public List<Product> ProductList;
        }

        public static class Product {
            public String ProductsId;
            public String Title;
            public String Price;
            /**
             * ApiClient.addToCart sends an int cart level together with the product id.
             */
            public int CartLevel;
        }

        public static class SelfExamNewTextPointCatalog {
            public String Id;
            public String ParentId;
            public String Name;
            public boolean IsAsynchronousQueryChildren;
            /**
             * Children nest the same type, so the tree can reach any depth. The children reply
             * also returns a list of this type.
             */
            public List<SelfExamNewTextPointCatalog> Children;
        }
    }
}
