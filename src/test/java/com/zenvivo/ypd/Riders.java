package com.zenvivo.ypd;

import org.json.JSONObject;

/** Riders on the stand-in server (outside people), added and applying through its operator side (/_op/). */
public final class Riders {
    private Riders() {
    }

    /** A rider who starts working at this position; returns the rider's id. */
    public static String add(String name, double xx, double yy) throws Exception {
        JSONObject r = Orders.op("/_op/rider_new?name=" + Orders.enc(name) + "&phone=137" + (10000000 + (int) (Math.random() * 89999999))
                + "&xx=" + xx + "&yy=" + yy);
        return new JSONObject(r.getString("resultCode")).getString("riderid");
    }

    /** The rider asks to join the merchant's shop. */
    public static void apply(Merchant m, String riderId) {
        Orders.op("/_op/rider_apply?rider_id=" + riderId + "&market_id=" + m.marketId);
    }

    /** A rider of the merchant's shop: added, applied, and taken by the shop earlier. */
    public static String ofShop(Merchant m, String name, double xx, double yy) throws Exception {
        String id = add(name, xx, yy);
        apply(m, id);
        Merchant.op("/marketnormalbusiness/NormalBusiness/ShopInRider/tongYi?riderId=" + id + "&marketId=" + m.marketId);
        return id;
    }

    /** The shop's binding with a rider: invited, applied, resident or ended. */
    public static String binding(Merchant m, String riderId) throws Exception {
        return new JSONObject(Merchant.op("/_op/state")).getJSONObject("shop_riders").getJSONObject(m.marketId).getString(riderId);
    }

    /** The order goes to the shop's rider as the order screen dispatches it, and the rider takes it. */
    public static void carry(Merchant m, String orderId, String riderId) throws Exception {
        Merchant.op("/marketimportantbusiness/ImportantBusiness/HcMarket/paidan?orderId=" + orderId + "&riderId=" + riderId
                + "&shop_id=" + m.marketId);
        Orders.op("/_op/rider?orderId=" + orderId + "&step=take");
    }
}
