package com.zenvivo.ypd.bean;

import java.util.List;

/**
 * A page of orders with the count of completed orders in wancheng.
 */
public class DdgloneBean {

    public List<Order> order;
    public Wancheng wancheng;

    public static class Order {

        public String orderId;
        public String order_on;
        public String status;
        public String songtime;
        public String address;
        public String address_name;
        public String address_mobile;
        public String note;
        public String chucan;
        public String market_pt_pay;
        public String order_source;
        public String order_sumPrice;
        public String out_time;
        public String qi_name;
        public String qi_mobile;
        public String qi_wancheng_time;
        public String turnover;
        public String xia_add_time;
        public String yes_no;
    }

    public static class Wancheng {

        public String xcount_id;
    }
}
