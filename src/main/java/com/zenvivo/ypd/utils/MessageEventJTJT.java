package com.zenvivo.ypd.utils;

/**
 * Tells the home tab to redo its activity picture ("1").
 */
public class MessageEventJTJT {

    private String message;

    public MessageEventJTJT(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

}
