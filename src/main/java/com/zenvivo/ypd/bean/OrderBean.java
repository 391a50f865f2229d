/*
 * Models one order-detail response as a plain data holder: an OrderDetail for order-level values,
 * a list of DetailItem lines, a local boolean flag and a separate orderid string. No method
 * converts or checks anything. Apart from isOutPrintflag and OrderDetail.shops_id, every field is
 * a String, so numbers, flags and times stay text and each caller parses them. Only the two nested
 * types define toString, so printing an OrderBean itself yields the default Object form of class
 * name and hash.
 */
package com.zenvivo.ypd.bean;

import java.util.List;

/**
 * 订单详情数据结构
 */
public class OrderBean {
    /**
     * Null until assigned, because the outer class never creates an OrderDetail itself. Any read
     * of order-level values must check this first.
     */
    public OrderDetail order;
    /**
     * Has no initializer, so it is null rather than empty until assigned; iterate only after a
     * null check. Each element prints through DetailItem.toString when the list is printed.
     */
    public List<DetailItem> detailList;
    /**
     * A primitive boolean, so it reads false until a caller sets it. Unlike the String fields, it
     * cannot express "not set", so a missing value and an explicit false look alike.
     */
    public boolean isOutPrintflag;
    /**
     * A separate field from OrderDetail.orderId and DetailItem.orderId; the names differ in case.
     * Nothing here copies one into another, so read whichever one the caller filled.
     */
    public String orderid;

    /**
     * Describes one line of the order, with every field held as a String. Static nested, so
     * instances are created independently of any OrderBean, and nothing here ties a DetailItem
     * back to its OrderDetail beyond the matching text values a caller may compare.
     */
    public static class DetailItem {
        public String uid;
        public String active_price;
        public String order_status;
        public String title;
        public String specifications_title;
        public String img;
        /**
         * id, orderId and itemId sit side by side with nothing in code linking them. Keep them
         * distinct when mapping or comparing lines.
         */
        public String id;
        public String orderId;
        public String qfyz;
        public String use_pocket;
        public String ific;
        public String market_id;
        public String send;
        public String itemId;
        public String specifications_id;
        /**
         * quantity and price are text, so multiplying them needs parsing first. For example,
         * quantity "2" and price "3.50" give 7.00 only after Integer.parseInt and new BigDecimal,
         * while concatenating the strings gives "23.50".
         */
        public String quantity;
        public String price;
        public String payed_time;
        public String active_discount;
        public String bargain_id;
        public String user_limit;//自定义规格，活动商品只能买一份判断，可以为空

        /**
         * Prints the fields in an order unlike their declaration. Only img, orderId, title and
         * specifications_title are wrapped in quotes; the rest appear bare, so there a null and
         * the text null look alike.
         */
        @Override
        public String toString() {
            return "DetailItem{" +
                    "img='" + img + '\'' +
                    ", qfyz=" + qfyz +
                    ", quantity=" + quantity +
                    ", active_price=" + active_price +
                    ", orderId='" + orderId + '\'' +
                    ", ific=" + ific +
                    ", market_id=" + market_id +
                    ", specifications_id=" + specifications_id +
                    ", title='" + title + '\'' +
                    ", user_limit=" + user_limit +
                    ", payed_time=" + payed_time +
                    ", active_discount=" + active_discount +
                    ", itemId=" + itemId +
                    ", order_status=" + order_status +
                    ", uid=" + uid +
                    ", specifications_title='" + specifications_title + '\'' +
                    ", price=" + price +
                    ", id=" + id +
                    ", bargain_id=" + bargain_id +
                    ", send=" + send +
                    ", use_pocket=" + use_pocket +
                    '}';
        }

    }

    /**
     * Holds the order-level values. Its fields are split into two groups, above and below
     * toString, and Java lets toString read the later ones because a method body may use any field
     * of its class wherever it is declared.
     */
    public static class OrderDetail {

        public String platform_point;//平台积分
        public String coupon_subsidy;//外卖拆单后创建的订单生成的店铺优惠券补贴字段
        public String fenxiao_order;//标记是否分销订单：0，普通订单
        public String full;//标记是否满赠活动：0，否
        public String order_source;//订单来源：3，商城
        public String agent_coupon_subsidy;//优惠券推至商城补贴代理

        public String xx;
        public String yy;

        public String discount;
        /**
         * The only long field in OrderDetail. It stays 0 when never assigned, whereas each String
         * field stays null, so an absent shop id is indistinguishable from id 0.
         */
        public long shops_id;

        public String supportmethod;

        public String cla;
        public String is_turnover;//外卖转商城订单：1，是

        public String id;
        public String state;
        /**
         * height, width and weight are text like the rest. Any arithmetic on them needs parsing,
         * and an unset value is null, not 0 as with shops_id.
         */
        public String height;
        public String reduce;
        public String width;
        public String weight;
        public String bill;//是否需要发票：1，否
        public String muchv;
        public String manzeng;

        /**
         * Builds one line listing the fields in its own fixed order, not declaration order,
         * including many declared below. A new field is not printed until it is added here by
         * hand. Some values are wrapped in single quotes and others are bare, and shops_id prints
         * as a plain number, for example shops_id=0 when unset.
         */
        @Override
        public String toString() {
            return "OrderDetail{" +
                    "xx='" + xx + '\'' +
                    ", reason='" + reason + '\'' +
                    ", orderId='" + orderId + '\'' +
                    ", discount=" + discount +
                    ", del=" + del +
                    ", freecode='" + freecode + '\'' +
                    ", evaluation=" + evaluation +
                    ", integral_number=" + integral_number +
                    ", agent_point=" + agent_point +
                    ", one_distribution_cost=" + one_distribution_cost +
                    ", parent_point=" + parent_point +
                    ", cla='" + cla + '\'' +
                    ", id=" + id +
                    ", state=" + state +
                    ", two_distribution_cost=" + two_distribution_cost +
                    ", fenxiao_order=" + fenxiao_order +
                    ", height=" + height +
                    ", reduce=" + reduce +
                    ", yy='" + yy + '\'' +
                    ", shops_id=" + shops_id +
                    ", is_yz_sm=" + is_yz_sm +
                    ", fa_address='" + fa_address + '\'' +
                    ", photographed=" + photographed +
                    ", bill=" + bill +
                    ", goods_id=" + goods_id +
                    ", run_state=" + run_state +
                    ", push=" + push +
                    ", printed=" + printed +
                    ", platform_point=" + platform_point +
                    ", turnRunLeg=" + turnRunLeg +
                    ", supportmethod=" + supportmethod +
                    ", shop_yy='" + shop_yy + '\'' +
                    ", sharingFull=" + sharingFull +
                    ", muchv=" + muchv +
                    ", refund=" + refund +
                    ", status=" + status +
                    ", is_no_comments=" + is_no_comments +
                    ", proportion=" + proportion +
                    ", city=" + city +
                    ", freeprice=" + freeprice +
                    ", parent_orderId='" + parent_orderId + '\'' +
                    ", address_id1='" + address_id1 + '\'' +
                    ", address_name='" + address_name + '\'' +
                    ", platform_charge=" + platform_charge +
                    ", agent_coupon_subsidy=" + agent_coupon_subsidy +
                    ", goods_sumPrice=" + goods_sumPrice +
                    ", longs=" + longs +
                    ", uid=" + uid +
                    ", area_charge=" + area_charge +
                    ", own_postage=" + own_postage +
                    ", market_mobile=" + market_mobile +
                    ", ptorderid='" + ptorderid + '\'' +
                    ", address='" + address + '\'' +
                    ", coupon=" + coupon +
                    ", fahuoaddress=" + fahuoaddress +
                    ", subsidies=" + subsidies +
                    ", width=" + width +
                    ", is_turnover=" + is_turnover +
                    ", wancheng_time=" + wancheng_time +
                    ", selfDistribution=" + selfDistribution +
                    ", agent_charges=" + agent_charges +
                    ", pin_success=" + pin_success +
                    ", area_point=" + area_point +
                    ", nauditor='" + nauditor + '\'' +
                    ", agent_subsidies=" + agent_subsidies +
                    ", pid=" + pid +
                    ", mobile_xx='" + mobile_xx + '\'' +
                    ", overruns=" + overruns +
                    ", shedSpeed=" + shedSpeed +
                    ", area_id=" + area_id +
                    ", points=" + points +
                    ", pin=" + pin +
                    ", tauditor='" + tauditor + '\'' +
                    ", market_pt_pay=" + market_pt_pay +
                    ", order_type=" + order_type +
                    ", rider_mobile=" + rider_mobile +
                    ", area='" + area + '\'' +
                    ", refund_note='" + refund_note + '\'' +
                    ", groupid=" + groupid +
                    ", address_id=" + address_id +
                    ", weight=" + weight +
                    ", closemsg='" + closemsg + '\'' +
                    ", manzeng=" + manzeng +
                    ", platform_subsidies=" + platform_subsidies +
                    ", serviceLevel=" + serviceLevel +
                    ", riderName='" + riderName + '\'' +
                    ", market_name='" + market_name + '\'' +
                    ", filtration=" + filtration +
                    ", order_sumPrice=" + order_sumPrice +
                    ", moba_id=" + moba_id +
                    ", full=" + full +
                    ", classify=" + classify +
                    ", note='" + note + '\'' +
                    ", qfyz=" + qfyz +
                    ", coupon_subsidy=" + coupon_subsidy +
                    ", parent_charge=" + parent_charge +
                    ", distance=" + distance +
                    ", ific=" + ific +
                    ", tag_type=" + tag_type +
                    ", packing=" + packing +
                    ", spell_id=" + spell_id +
                    ", support_time=" + support_time +
                    ", market_logo='" + market_logo + '\'' +
                    ", platform_coupon_subsidy=" + platform_coupon_subsidy +
                    ", user_code=" + user_code +
                    ", replace_status=" + replace_status +
                    ", shop_xx='" + shop_xx + '\'' +
                    ", coupon_detail_id=" + coupon_detail_id +
                    ", turnover=" + turnover +
                    ", new_comer_muchv=" + new_comer_muchv +
                    ", order_on=" + order_on +
                    ", deli_way=" + deli_way +
                    ", m_qfyz=" + m_qfyz +
                    ", mobile='" + mobile + '\'' +
                    ", mobile_yy='" + mobile_yy + '\'' +
                    ", table_num=" + table_num +
                    ", userName='" + userName + '\'' +
                    ", marking='" + marking + '\'' +
                    ", songtime='" + songtime + '\'' +
                    ", fa_mobile='" + fa_mobile + '\'' +
                    ", is_activity=" + is_activity +
                    ", order_source=" + order_source +
                    ", bargain_muchv=" + bargain_muchv +
                    ", shop_muchv=" + shop_muchv +
                    ", zps=" + zps +
                    ", add_time=" + add_time +
                    ", use_pocket_num=" + use_pocket_num +
                    '}';
        }

        /**
         * The rest of OrderDetail's fields start here. Placing them after toString has no effect
         * on behavior, and their order differs from the order toString prints them in.
         */
        public String shop_xx;
        public String orderId;
        public String coupon;
        public String del;
        public String new_comer_muchv;
        public String freecode;
        public String evaluation;
        public String proportion;
        public String integral_number;
        public String agent_point;
        /**
         * one_distribution_cost and two_distribution_cost share names with the two fields of
         * FenXiaoBean, but no code here copies values between the types.
         */
        public String one_distribution_cost;
        public String parent_point;
        public String two_distribution_cost;
        public String deli_way;
        public String is_yz_sm;
        public String goods_id;
        public String run_state;
        public String push;
        public String printed;
        public String turnRunLeg;
        public String shop_yy;
        public String is_no_comments;
        public String nauditor;
        public String city;
        public String parent_orderId;
        /**
         * A separate field from address_id below; the names differ only by the trailing 1, and
         * nothing here copies between them.
         */
        public String address_id1;
        public String address_name;
        public String platform_charge;
        public String goods_sumPrice;
        public String longs;
        public String uid;
        public String market_mobile;
        public String moba_id;
        public String address;
        public String fahuoaddress;
        public String subsidies;
        public String wancheng_time;
        public String selfDistribution;
        public String agent_charges;
        public String area_point;
        public String area_charge;
        public String pid;
        /**
         * mobile_xx pairs by name with mobile_yy further down, and xx and yy above, but each is an
         * independent String with no code tying them together.
         */
        public String mobile_xx;
        public String area_id;
        public String points;
        public String tauditor;
        public String market_pt_pay;
        public String rider_mobile;
        public String area;
        public String refund_note;
        public String groupid;
        public String address_id;
        public String closemsg;
        public String platform_subsidies;
        public String riderName;
        public String market_name;
        public String order_sumPrice;
        public String note;
        public String parent_charge;
        public String distance;
        public String ific;
        public String spell_id;
        public String support_time;
        public String market_logo;
        public String platform_coupon_subsidy;
        public String user_code;
        public String replace_status;
        /**
         * DdglxqBean has a field with the same name, and DetailItem has use_pocket. These are
         * independent values that nothing here keeps in step.
         */
        public String use_pocket_num;
        public String order_type;

        public String pin_success;//大于0，则表示拼单成功
        public String pin;
        public String table_num;
        public String userName;
        public String marking;//拼单码
        public String songtime;
        public String order_on;
        public String own_postage;//是否满足包邮条件   0：平台包邮  1：商家包邮
        public String fa_mobile;//发货人电话
        public String fa_address;//发货人详细地址
        /**
         * A separate field from m_qfyz below and from DetailItem.qfyz. toString prints both qfyz
         * and m_qfyz bare, one after the other in its listing.
         */
        public String qfyz;
        public String refund;
        public String status;
        public String photographed;//包裹照片
        public String overruns;//运费超公里超出金额   超出
        public String add_time;

        public String tag_type;
        public String packing;
        public String bargain_muchv;
        public String zps;
        public String turnover;
        public String is_activity;
        public String shedSpeed;
        public String sharingFull;
        public String agent_subsidies;
        public String filtration;
        public String shop_muchv;

        public String classify;
        public String coupon_detail_id;
        public String freeprice;
        public String m_qfyz;
        public String mobile;
        public String mobile_yy;
        public String ptorderid;
        /**
         * Declared last but printed second by toString, right after xx.
         */
        public String reason;
        public String serviceLevel;

    }
}
