/*
 * Event object carrying one string, wxfh, set at construction and replaceable through its setter.
 */
package com.zenvivo.ypd.utils;

public class MessageEventFHWX {

    private String wxfh;

    public MessageEventFHWX(String wxfh) {
        this.wxfh = wxfh;
    }

    public String getWxfh() {
        return wxfh;
    }

    public void setWxfh(String wxfh) {
        this.wxfh = wxfh;
    }

}
