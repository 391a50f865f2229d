package com.zenvivo.ypd.utils;

/**
 * Tells the order lists to reload ("1").
 */
public class MessageEvent {

    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

}
