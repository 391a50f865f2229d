package com.zenvivo.ypd.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One order of the order list, as printed and shown in the order detail page. Every value is a
 * String. Its line items are the same items as DdglxqBean.Order.
 */
public class DdglBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String orderId;
    public String order_on;
    public String title;
    public String add_time;
    public String address;
    public String address_name;
    public String mobile;
    public String note;
    public String songtime;
    public String packing;
    public String freeprice;
    public String discount;
    public String reduce;
    public String muchv;
    public String shop_muchv;
    public String goods_sumPrice;
    public String order_sumPrice;
    public String use_pocket_num;
    public String youhui;
    public String zongjia;
    public String printed;
    public List<Ding> ding;

    public static class Ding extends DdglxqBean.Order implements Serializable {
        private static final long serialVersionUID = 1L;
    }
}
