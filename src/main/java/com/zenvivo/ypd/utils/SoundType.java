package com.zenvivo.ypd.utils;

/**
 * Event keys for the business, user and rider ends. Several values repeat across groups: "dingdan"
 * is BUSINESS_DINGDAN, YONGHU_DINGDAN and RIDER_DING_DAN, and "wu" is both BUSINESS_WU and
 * RIDER_WU. A received string therefore matches every constant that shares it.
 */
public class SoundType {
    /**商家端通知事件*/
    public final static String BUSINESS_WU = "wu";//无
    public final static String BUSINESS_TTS = "tts";//tts
    public final static String BUSINESS_DDWC = "ddwc";//订单完成
    public final static String BUSINESS_SJTK = "sjtk";//申请退款
    public final static String BUSINESS_BEICAN = "beican";//备餐
    public final static String BUSINESS_DINGDAN = "dingdan";//来单
    public final static String BUSINESS_CD = "marketCD";//催单
    public final static String BUSINESS_JIANGLI = "jiangli";//奖励
    public final static String BUSINESS_BEEG = "beeg";//备餐
    public final static String BUSINESS_BLUETHDEVICE_DUAN = "bluethdecviceduan";//蓝牙打印设备
//----------------------------------------------------------------------------------------------------一屏切割线

    /**用户端通知事件*/
    public final static String YONGHU_BEEP = "beep";//有声音
    public final static String YONGHU_JUDAN = "judan";//拒单
    public final static String YONGHU_DINGDAN = "dingdan";//生成订单
//----------------------------------------------------------------------------------------------------一屏切割线

    /**骑手端订单事件*/
    public final static String RIDER_TISIYING = "tisiying";
    public final static String RIDER_XTZP = "xtzp";//系统派单
    public final static String RIDER_WU = "wu";//无
    public final static String RIDER_ZD = "zd";
    public final static String RIDER_TJD = "tjd";//接单提醒
    public final static String RIDER_KOU_KUAN = "koukuan";//扣款
    public final static String RIDER_DING_DAN = "dingdan";//订单
    public final static String RIDER_DING_DANY = "dingdany";
    public final static String RIDER_QXZD = "qxzd";//订单取消
    public final static String RIDER_REFUND = "khtk";//顾客退款
    public final static String RIDER_NEW_ORDER = "neworder";//新订单
}
