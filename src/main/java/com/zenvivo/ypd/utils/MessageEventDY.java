package com.zenvivo.ypd.utils;

/**
 * Automatic printing switched "开" (on) or "关" (off).
 */
public class MessageEventDY {

    private String date;

    public MessageEventDY(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

}
