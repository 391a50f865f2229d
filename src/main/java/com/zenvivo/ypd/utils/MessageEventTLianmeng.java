package com.zenvivo.ypd.utils;

/**
 * Tells the alliance red pack list to reload ("9").
 */
public class MessageEventTLianmeng {

    private String mobile;

    public MessageEventTLianmeng(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

}
