/*
 * Holds an order ID, a token and a result as public mutable strings.
 */
package com.zenvivo.ypd.alipay;

public class PayInfo {
    public String orderID;
    public String token;
    public String result;
}
