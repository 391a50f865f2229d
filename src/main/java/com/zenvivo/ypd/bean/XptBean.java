package com.zenvivo.ypd.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A platform delivery order to pay for: its prices, the receiver and the goods.
 */
public class XptBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String orderId;
    public String marketName;
    public String prict;
    public String yhPrict;
    public String totalPrice;
    public Address address;
    public List<OrderDetail> orderDetail;

    public static class Address implements Serializable {
        private static final long serialVersionUID = 1L;

        public String name;
        public String mobile;
        public String address;
    }

    public static class OrderDetail implements Serializable {
        private static final long serialVersionUID = 1L;

        public String title;
        public String img;
        public String quantity;
    }
}
