/*
 * Holds a list of orders together with three summary strings. The outer delay and each item's
 * delay are separate fields that nothing here keeps consistent. toString prints the list first,
 * delegating to each item's toString.
 */
package com.zenvivo.ypd.bean;

import java.util.List;

/**
 * Its nested OrderBean shares a simple name with com.zenvivo.ypd.bean.OrderBean, so code using
 * both must qualify one of them.
 */
public class OrderListBean {

    public String today;
    public String comp;
    public String delay;
    /**
     * Null until assigned, and toString then prints orderList=null. An empty ArrayList prints
     * orderList=[].
     */
    public List<OrderBean> orderList;

    public static class OrderBean {

        public String marketTitle;
        public String marketAddress;
        public String sh_address;
        public String orderId;
        public String order_on;
        public String shouhuo_time;
        public String delay;//是否是延迟单：1，是

        /**
         * Output starts with the label aa rather than the class name, and delay is printed before
         * shouhuo_time although it is declared after it.
         */
        @Override
        public String toString() {
            return "aa{" +
                    "marketTitle='" + marketTitle + '\'' +
                    ", marketAddress='" + marketAddress + '\'' +
                    ", sh_address='" + sh_address + '\'' +
                    ", orderId='" + orderId + '\'' +
                    ", order_on='" + order_on + '\'' +
                    ", delay='" + delay + '\'' +
                    ", shouhuo_time='" + shouhuo_time + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "OrderListBean{" +
                "orderList=" + orderList +
                ", today='" + today + '\'' +
                ", comp='" + comp + '\'' +
                ", delay='" + delay + '\'' +
                '}';
    }
}
