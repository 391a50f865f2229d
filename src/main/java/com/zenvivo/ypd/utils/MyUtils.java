package com.zenvivo.ypd.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class MyUtils {

    /**
     * True when the whole string is a valid date-time in the long form "yyyy-MM-dd HH:mm:ss".
     */
    public static boolean valiDateTimeWithLongFormat(String timeStr) {
        if (timeStr == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        return format.parse(timeStr, position) != null && position.getIndex() == timeStr.length();
    }
}
