/*
 * Holds the delivery-range response: market coordinates as strings and the range in kilometres, as
 * MapPsActivity reads them.
 */
package com.zenvivo.ypd.activity;

public class MarketFanweiBean {

    public String marketXx;
    public String marketYy;
    public String range;

    @Override
    public String toString() {
        return "MarketFanweiBean{" +
                "marketXx='" + marketXx + '\'' +
                ", marketYy='" + marketYy + '\'' +
                ", range='" + range + '\'' +
                '}';
    }
}
