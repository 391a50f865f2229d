package com.zenvivo.ypd.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 字符URL编码
 */

public class UrlEncode {
    /**
     * url编码，用于传递中文参数
     */
    public static String  toURLEncoded(String src){

        if (src == null || "".equals(src)) {
            return "";
        }
        String str = null;
        try {
            str =  new String(src.getBytes(), StandardCharsets.UTF_8);
            // Form encoding turns a space into "+" and "中" into "%E4%B8%AD".
            str = URLEncoder.encode(str,"UTF-8");
        } catch (Exception e) {
            str = "";
        }
        return str;
    }
    /**
     * URL解码
     *
     */
    public static String  toURLDecoder(String src){

        if (src == null || "".equals(src)) {
            return "";
        }
        String str = null;
        try {
            str =  new String(src.getBytes(), StandardCharsets.UTF_8);
            // "+" decodes to a space. A malformed escape such as "%G1" throws
            // IllegalArgumentException, which yields an empty string here.
            str = URLDecoder.decode(str,"UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
            str = "";
        }
        return str;
    }
}
