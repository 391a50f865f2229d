package com.zenvivo.ypd.alipay;

/**
 * Base64 on one line, with no line breaks, so the text fits in a data: URL or a JavaScript string.
 */
public final class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
