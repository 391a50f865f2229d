package com.zenvivo.ypd.utils;

/**
 * A rider applied ("2") or was accepted ("3"): the rider lists reload.
 */
public class MessageEventRider {

    private String state;

    public MessageEventRider(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

}
