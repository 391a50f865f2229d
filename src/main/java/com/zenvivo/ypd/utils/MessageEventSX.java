package com.zenvivo.ypd.utils;

/**
 * Tells the home tabs to refresh: "2" the order tab, "3" the shop tab.
 */
public class MessageEventSX {

    private String mobile;

    public MessageEventSX(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

}
