package com.zenvivo.ypd.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class CheckUtil {

    /**
     * True when the device has an active, connected network.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 检查账号和密码是否填写。Shows a toast and returns false when either one is empty.
     */
    public static boolean checkNameAndPwd(String name, String pwd) {
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showShort("请输入账号");
            return false;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showShort("请输入密码");
            return false;
        }
        return true;
    }
}
