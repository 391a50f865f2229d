package com.zenvivo.ypd.utils;

/**
 * Tells the home screen which tab to show after an order was handled ("2" is the order tab).
 */
public class MessageEventTZ {

    private String mobile;

    public MessageEventTZ(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

}
