/*
 * Stores four private String values reachable only through getters and setters. Each setter
 * assigns without "this" because its lower-case parameter name differs from the capitalised field.
 * With no toString, printing an instance gives the default class name and hash.
 */
package com.zenvivo.ypd.bean;

public class MarketCallbackBeam {

    private String MarketNewOrder;
    private String MarketActive;//分享
    private String MarketTwoMinutes;
    private String MarketTuiKuan;


    public String getMarketTuiKuan() {
        return MarketTuiKuan;
    }

    public void setMarketTuiKuan(String marketTuiKuan) {
        MarketTuiKuan = marketTuiKuan;
    }

    public String getMarketTwoMinutes() {
        return MarketTwoMinutes;
    }

    public void setMarketTwoMinutes(String marketTwoMinutes) {
        MarketTwoMinutes = marketTwoMinutes;
    }

    public String getMarketNewOrder() {
        return MarketNewOrder;
    }

    public void setMarketNewOrder(String marketNewOrder) {
        MarketNewOrder = marketNewOrder;
    }

    public String getMarketActive() {
        return MarketActive;
    }

    public void setMarketActive(String marketActive) {
        MarketActive = marketActive;
    }
}
