/*
 * Holds a search result as a total string and a list of ListBean items. Each item carries String
 * values plus a boolean isChcked flag that starts false until setChcked changes it. The outer
 * toString prints the list through each ListBean's toString. The outer class and ListBean are
 * Serializable without a declared serialVersionUID.
 */
package com.zenvivo.ypd.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsOpenRedSearchBean implements Serializable {

    /**
     * Kept as text and not derived from list.size(), so nothing here keeps the two in step. A
     * caller needing a count must parse this value or measure the list.
     */
    public String total;
    public List<ListBean> list;

    @Override
    public String toString() {
        return "GoodsOpenRedSearchBean{" +
                "total='" + total + '\'' +
                ", list=" + list +
                '}';
    }

    public static class ListBean implements Serializable {

        public String id;
        public String market_id;
        public String title;
        public String price;
        public String pic;
        public String pics;
        public String lbpic;
        public String sales_number;
        public String repertory;
        public String is_active;

        /**
         * 是否已经选择
         */
        public boolean isChcked;

        /**
         * Java allows a field and a method to share the name isChcked. JavaBeans naming reads this
         * getter as a boolean property called chcked.
         */
        public boolean isChcked() {
            return isChcked;
        }

        public void setChcked(boolean chcked) {
            isChcked = chcked;
        }

        /**
         * Wraps the boolean in quotes like the strings, so a selected item prints isChcked='true'
         * and an unselected one prints isChcked='false'.
         */
        @Override
        public String toString() {
            return "ListBean{" +
                    "id='" + id + '\'' +
                    ", market_id='" + market_id + '\'' +
                    ", title='" + title + '\'' +
                    ", price='" + price + '\'' +
                    ", pic='" + pic + '\'' +
                    ", pics='" + pics + '\'' +
                    ", lbpic='" + lbpic + '\'' +
                    ", sales_number='" + sales_number + '\'' +
                    ", repertory='" + repertory + '\'' +
                    ", is_active='" + is_active + '\'' +
                    ", isChcked='" + isChcked + '\'' +
                    '}';
        }
    }
}
