package com.zenvivo.ypd;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Customers' orders on the stand-in server, placed and read through its operator side (/_op/). */
public final class Orders {
    private Orders() {
    }

    /** Places an order at the merchant's shop: items "title,price,count;..." and extra query parameters. */
    public static JSONObject place(Merchant m, String items, String extra) {
        StringBuilder json = new StringBuilder("[");
        for (String item : items.split(";")) {
            String[] f = item.split(",");
            if (json.length() > 1) json.append(',');
            json.append(String.format("{\"title\":\"%s\",\"price\":\"%s\",\"count\":%s}", f[0], f[1], f[2]));
        }
        return result("/_op/order?market_id=" + m.marketId + "&items=" + enc(json + "]") + extra);
    }

    /** The stand-in's record of an order. */
    public static JSONObject state(String orderId) {
        return result("/_op/order_state?orderId=" + orderId);
    }

    /** The merchant's errand credits, as the back office sets them. */
    public static void credits(Merchant m, double amount) {
        op("/_op/credits?market_id=" + m.marketId + "&amount=" + amount);
    }

    public static JSONObject op(String pathAndQuery) {
        try {
            return new JSONObject(Merchant.op(pathAndQuery));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject result(String pathAndQuery) {
        try {
            return new JSONObject(op(pathAndQuery).getString("resultCode"));
        } catch (Exception e) {
            throw new IllegalStateException(pathAndQuery, e);
        }
    }

    public static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
