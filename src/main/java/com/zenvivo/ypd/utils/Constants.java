/*
 * Holds a single application-wide string constant, APP_ID.
 */
package com.zenvivo.ypd.utils;

/**
 * 常量类
 */
public class Constants {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
