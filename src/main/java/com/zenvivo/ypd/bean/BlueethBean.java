package com.zenvivo.ypd.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An order fetched for automatic printing: the order of DdglBean with the shop name, and its line
 * items under shoper.
 */
public class BlueethBean extends DdglBean {

    private static final long serialVersionUID = 1L;

    public String shopname;
    public List<Shoper> shoper;

    public static class Shoper implements Serializable {
        private static final long serialVersionUID = 1L;

        public String onename;
        public String count;
        public String active_price;
        public String send;
        public String shoper;
        public String use_pocket;
    }
}
