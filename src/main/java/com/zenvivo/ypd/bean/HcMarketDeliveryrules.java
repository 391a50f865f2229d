/*
 * Holds one rule as seven public String fields with no logic. toString prints them without quotes,
 * so in its output an unset field and the text null look the same.
 */
package com.zenvivo.ypd.bean;

public class HcMarketDeliveryrules {

    public String id;
    public String marketId;
    public String qfyz;
    public String start;
    public String end;
    public String price;
    public String type;

    @Override
    public String toString() {
        return "HcMarketDeliveryrules{" +
                "id=" + id +
                ", marketId=" + marketId +
                ", qfyz=" + qfyz +
                ", start=" + start +
                ", end=" + end +
                ", price=" + price +
                ", type=" + type +
                '}';
    }
}
