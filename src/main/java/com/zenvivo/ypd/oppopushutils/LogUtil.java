package com.zenvivo.ypd.oppopushutils;

import android.util.Log;

/**
 * android.util.Log that writes only while debugging is on (setDebugs).
 */
public class LogUtil {

    private static boolean debug = false;

    public static void setDebugs(boolean debugs) {
        debug = debugs;
    }

    public static void e(String tag, String msg) {
        if (debug) {
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (debug) {
            Log.w(tag, msg);
        }
    }
}
