package com.zenvivo.ypd.bean;

import java.util.List;

/**
 * A page of refund orders: the page of DdgloneBean whose orders also carry the refund note.
 */
public class DdgltherrBean {

    public List<Order> order;
    public DdgloneBean.Wancheng wancheng;

    public static class Order extends DdgloneBean.Order {

        public String refund_note;
    }
}
