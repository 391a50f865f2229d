package com.zenvivo.ypd.utils;

/**
 * A new order came in or was taken ("1"): the home page and the order list reload.
 */
public class MessageEventSXJD {

    private String date;

    public MessageEventSXJD(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

}
