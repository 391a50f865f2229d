package com.zenvivo.ypd.utils;

import android.util.Log;

import java.util.Map;

public class StringUtil {

    private static final String TAG = "StringUtil";

    /**
     * @Description: 获取map传递的String参数，为空时返回空字符串
     */
    public static String getStringExtra(Map<String, String> map, String strKey) {
        // Never returns null: a missing key or a null value yields "" after a warning.
        String strRrs = map.get(strKey);
        if (strRrs == null) {
            Log.w(TAG, strKey + "为空，注意查看");
            strRrs = "";
        }
        return strRrs;
    }
}
