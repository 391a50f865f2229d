/*
 * Static final string constants for server hosts and base URLs; Java inlines such literals into
 * every class that reads them, so changing a value means recompiling those readers.
 */
package com.zenvivo.ypd.application;

public class BaseServerConfigConst {
    /**
     * These two entries are bare host addresses with no scheme, unlike the full URL constants
     * below.
     */
    public static final String CENTER_CONSUMER = "203.0.113.152";
    public static final String CONSUMER = "203.0.113.42";
    /**
     * 图片根地址
     */
    public static final String IMG = "https://image2.shop.example/";
    /**项目域名*/
    public static final String VUE_BASE = "https://vmarket.shop.example";
    public static final String MARKET_YUMING = "https://jmarket.shop.example";
    /**用户登录和激活微服务*/
    public static final String CENTER_YUMING = "https://jcenter.shop.example";
    /**行商微服务*/
    public static final String RIDER_YUMING = "https://jrider.shop.example";
    /**会员卡优惠券微服务*/
    public static final String MEMBER_YUMING = "https://jmember.shop.example";
}
