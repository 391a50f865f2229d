/*
 * Input filter for price fields that accepts only digits and one decimal point, at most two
 * decimals, and values up to Integer.MAX_VALUE. A keystroke is accepted by returning the typed
 * text and rejected by returning an empty string. The precision and maximum checks instead return
 * the replaced range unchanged.
 */
package com.zenvivo.ypd.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 收银台自定义输入过滤器
 *
 */
public class CashierInputFilter implements InputFilter {

    /**
     * 限制输入小数位数
     */
    private static final int POINTER_LENGTH = 2;
    /**
     * 限制输入价格最大值
     */
    private static final int MAX_VALUE = Integer.MAX_VALUE;

    private static final String POINTER = ".";

    private static final String ZERO = "0";

    private final Pattern mPattern;

    public CashierInputFilter() {
        mPattern = Pattern.compile("([0-9]|\\.)*");
    }

    /**
     * 只允许输入不超过两位小数的正数
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        String sourceText = source.toString();
        String destText = dest.toString();

        //验证删除等按键
        if (TextUtils.isEmpty(sourceText)) {
            // Deletions arrive as an empty source, so returning empty here lets them through.
            return "";
        }


        Matcher matcher = mPattern.matcher(source);

        if (destText.contains(POINTER)) {// 验证已经输入"."的情况
            if (!matcher.matches()) {// 只允许输入数字和小数点
                return "";
            }
            if (POINTER.equals(source.toString())) {// 已经输入

                return "";
            }

            //验证小数点精度，保证小数点后只能输入两位
            int index = destText.indexOf(POINTER);
            // Precision is measured from the dot to the end of the replaced range: typing at the
            // end of "12.34" gives 5 - 2 = 3, which is more than two and is rejected.
            int length = dend - index;

            if (length > POINTER_LENGTH) {
                return dest.subSequence(dstart, dend);
            }

        } else {// 没有输入"."的情况

            if (!matcher.matches()) {
                return "";
            }

            if (POINTER.equals(source.toString()) && TextUtils.isEmpty(destText)) {
                return "";
            }

            // After a lone "0" only a dot is allowed, so "01" cannot be typed.
            if (!POINTER.equals(source.toString()) && ZERO.equals(destText)) {// "0"输入限制不能输入字符

                return "";
            }
        }

        double newData;
        try {
            // The value checked is the existing text followed by the new text, wherever the cursor
            // is; text that fails to parse, such as "1.2.3", is rejected.
            newData = Double.parseDouble(destText + sourceText);
        } catch (NumberFormatException e) {
            return "";
        }
        if (newData > MAX_VALUE) {
            return dest.subSequence(dstart, dend);
        }

        // The typed text replaces any selected range.
        return sourceText;

    }


}
