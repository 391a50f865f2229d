/*
 * Event object carrying one string, qk, readable and replaceable.
 */
package com.zenvivo.ypd.utils;

public class MessageEventQK {

    private String qk;

    public MessageEventQK(String qk) {
        this.qk = qk;
    }

    public String getQk() {
        return qk;
    }

    public void setQk(String qk) {
        this.qk = qk;
    }

}
