/*
 * Holds one order's values as public String fields, plus a nested Pei with its own address, mobile
 * and related fields, and a list of Order line items. Nothing here parses or checks data: a caller
 * fills the fields and reads them back. toString renders the whole graph by calling Pei.toString
 * and each Order's toString in turn. Only Order implements Serializable, so the outer class and
 * Pei cannot be written with Java serialization.
 */
package com.zenvivo.ypd.bean;

import java.io.Serializable;
import java.util.List;

public class DdglxqBean {

    public String add_time;
    public String orderId;
    public String freeprice;
    public String goods_sumPrice;
    public String note;
    public String shiFu_price;
    public String selfDistribution;
    public String packing;
    public String songtime;
    public String status;
    public String marketIsSelfDistribution;
    public String youhui;
    public String platform_charge;
    public String agent_charges;
    public String wancheng_time;
    /**
     * Null until assigned. toString still works then and prints pei=null, because string
     * concatenation accepts null, but a direct read such as pei.mobile throws
     * NullPointerException.
     */
    public Pei pei;
    public String jiedan;
    public String paidan;
    public String fahuo_time;
    public String order_sumPrice;
    public String yuanjia;
    public String reduce;
    public String shop_muchv;
    public String muchv;
    public String discount;
    public String title;
    public String full;
    public String platform_subsidies;
    public String agent_subsidies;
    public String points;
    public String agent_point;
    public String platform_point;
    public String use_pocket_num;
    /**
     * Null until assigned, and toString then prints order=null, while an empty ArrayList prints
     * order=[]. Each element prints through Order.toString.
     */
    public List<Order> order;
    /**
     * This field, ptorderid, platCouponSubsidy and the three fields from redpack_threshold on are
     * left out of toString, so a logged DdglxqBean does not show them.
     */
    public String turnRunLeg;
    public String ptorderid;
    public String platCouponSubsidy;

    public String redpack_threshold; //红包门槛
    public String marketCouponSubsidy;
    public String agentCouponSubsidy;

    /**
     * Static nested, so it can be created without a DdglxqBean instance. Unlike Order, it does not
     * implement Serializable.
     */
    public static class Pei {

        public String address_name;
        public String mobile;
        public String address;
        public String qi_name;
        public String photo;
        public String qi_mobile;
        public String shouhuo_time;
        public String r_xx;
        public String r_yy;
        public String xx;
        public String yy;

        /**
         * Every value is wrapped in single quotes, so an unset field shows as 'null' and cannot be
         * mistaken for a missing key.
         */
        @Override
        public String toString() {
            return "Pei{" +
                    "address_name='" + address_name + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", address='" + address + '\'' +
                    ", qi_name='" + qi_name + '\'' +
                    ", photo='" + photo + '\'' +
                    ", qi_mobile='" + qi_mobile + '\'' +
                    ", shouhuo_time='" + shouhuo_time + '\'' +
                    ", r_xx='" + r_xx + '\'' +
                    ", r_yy='" + r_yy + '\'' +
                    ", xx='" + xx + '\'' +
                    ", yy='" + yy + '\'' +
                    '}';
        }
    }

    /**
     * The serialVersionUID is fixed at 1, so line items can be serialized on their own. A field
     * added later comes back null when older streams are read, rather than failing the read.
     */
    public static class Order implements Serializable {
        private static final long serialVersionUID = 1L;

        public String title;
        public String img;
        public String price;
        public String quantity;
        public String send;
        public String active_price;
        public String active_discount;
        public String use_pocket;

        /**
         * Quotes every value in declaration order, matching the style of Pei.toString.
         */
        @Override
        public String toString() {
            return "Order{" +
                    "title='" + title + '\'' +
                    ", img='" + img + '\'' +
                    ", price='" + price + '\'' +
                    ", quantity='" + quantity + '\'' +
                    ", send='" + send + '\'' +
                    ", active_price='" + active_price + '\'' +
                    ", active_discount='" + active_discount + '\'' +
                    ", use_pocket='" + use_pocket + '\'' +
                    '}';
        }
    }

    /**
     * Prints order before pei, the reverse of their declaration, and delegates both to the nested
     * toString methods. Strings are quoted; the list and the Pei are not.
     */
    @Override
    public String toString() {
        return "DdglxqBean{" +
                "add_time='" + add_time + '\'' +
                ", orderId='" + orderId + '\'' +
                ", freeprice='" + freeprice + '\'' +
                ", goods_sumPrice='" + goods_sumPrice + '\'' +
                ", note='" + note + '\'' +
                ", shiFu_price='" + shiFu_price + '\'' +
                ", selfDistribution='" + selfDistribution + '\'' +
                ", packing='" + packing + '\'' +
                ", songtime='" + songtime + '\'' +
                ", status='" + status + '\'' +
                ", marketIsSelfDistribution='" + marketIsSelfDistribution + '\'' +
                ", youhui='" + youhui + '\'' +
                ", platform_charge='" + platform_charge + '\'' +
                ", agent_charges='" + agent_charges + '\'' +
                ", wancheng_time='" + wancheng_time + '\'' +
                ", order=" + order +
                ", pei=" + pei +
                ", jiedan='" + jiedan + '\'' +
                ", paidan='" + paidan + '\'' +
                ", fahuo_time='" + fahuo_time + '\'' +
                ", order_sumPrice='" + order_sumPrice + '\'' +
                ", yuanjia='" + yuanjia + '\'' +
                ", reduce='" + reduce + '\'' +
                ", shop_muchv='" + shop_muchv + '\'' +
                ", muchv='" + muchv + '\'' +
                ", discount='" + discount + '\'' +
                ", title='" + title + '\'' +
                ", full='" + full + '\'' +
                ", platform_subsidies='" + platform_subsidies + '\'' +
                ", agent_subsidies='" + agent_subsidies + '\'' +
                ", points='" + points + '\'' +
                ", agent_point='" + agent_point + '\'' +
                ", platform_point='" + platform_point + '\'' +
                ", use_pocket_num='" + use_pocket_num + '\'' +
                '}';
    }
}
