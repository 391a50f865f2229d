package com.zenvivo.ypd.utils;

import android.widget.Toast;

import com.zenvivo.ypd.application.MyApplication;

public class ToastUtil {
    
    private static MyApplication myApplication;

    /**
     * Must run before showShort or showLong. Toasts use the application context, not an Activity.
     */
    public static void init(MyApplication application) {
        myApplication = application;
    }

    public static void showShort(String msg) {
        Toast.makeText(myApplication, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String msg) {
        Toast.makeText(myApplication, msg, Toast.LENGTH_LONG).show();
    }
}
