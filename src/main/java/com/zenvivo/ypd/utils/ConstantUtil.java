/*
 * Gathers the string keys used for stored settings and one paging size in a single holder class;
 * LoginUtil, for example, writes through SpUtil.put with isFuWuYinSi as the key.
 */
package com.zenvivo.ypd.utils;

public class ConstantUtil {

    /**
     * Number of items requested per page.
     */
    public static final int pageSize = 15;

    public static final String TOKEN = "token";//用户token
    public static final String UNAME = "uname";//用户名
    public static final String PASSWD = "passwd";//密码
    public static final String ZDDY = "zddy";//锁定打印
    /**
     * The value is "time"; the separate constant time further down uses "quanxian_time", so the
     * two keys do not collide even though their Java names differ only by case.
     */
    public static final String TIME = "time";   //登录天数
    public static final String VERSION = "version";//版本号
    public static final String TYPE = "type";//身份
    public static final String ITEM = "item";//项目
    /**
     * The value is "qfyx", not "qfyz", so code reading or writing this entry must use the constant
     * rather than a typed-out string.
     */
    public static final String QFYZ = "qfyx";//欠款优先
    public static final String BLUTOOTHID = "bluetoothid";//蓝牙ID
    public static final String SERVICEIMG = "serviceimg";//服务图片
    /**
     * Keys compare case-sensitively, so upper-case values such as this one stay distinct from any
     * lower-case key with the same letters.
     */
    public static final String CLASSIFY = "CLASSIFY";
    public static final String SERVICE = "service";//服务名称
    public static final String SSDATE = "ssdate";//预约时间
    public static final String PDSJXQ = "pdsjxq";//详情界面数据
    public static final String ZQFW = "ZQFW";
    public static final String MARKETNAME = "MARKETNAME";//名字
    public static final String MARKETID = "market_id";
    public static final String NEED_SAVE_ORDER_NOTIFICATION_PHONE_NUMBER = "NEED_SAVE_ORDER_NOTIFICATION_PHONE_NUMBER";//保存选择的服务通知人员id
    public static final String SMALL_PROGRAM = "small_program";//小程序支付使用
    public static final String UNIONID = "unionid";//登录id
    public static final String USER_ID = "user_id";//该用户登录id
    public static final String USER_MOBILE = "user_mobile";//该接口用户的手机号
    public static final String KEFUMOBILE = "kefumobile";//客服电话

    //userinfo的集合数据
    public static final String INDIVIDUAL = "individual";//用户信息接口
    public static final String SEX = "sex";//性别
    public static final String SHENG = "sheng";//省
    public static final String SHI = "shi";//市
    public static final String QU = "qu";//区
    public static final String CITY = "city";
    public static final String UMENG_TOKEN = "umengToken";//友盟token

    public static final String IS_FIRST_START = "is_first_start";//记录app是否是第一次启动

    //友盟通道token
    public static final String huaweitoken = "huaweitoken";
    public static final String xiaomitoken = "xiaomitoken";
    public static final String oppotoken = "oppotoken";
    public static final String vivotoken = "vivotoken";

    /**
     * Survives logout: LoginUtil clears all shared preferences and then writes "1" back under this
     * key.
     */
    public static final String isFuWuYinSi = "isFuWuYinSi";//是否同意服务隐私协议


    public static final String time = "quanxian_time";//存储上一次获取权限的时间

}
