package com.zenvivo.ypd.utils;

/**
 * Tells the picture viewer to close ("1").
 */
public class MessageEventImag {

    private String message;

    public MessageEventImag(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

}
