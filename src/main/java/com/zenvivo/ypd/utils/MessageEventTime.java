package com.zenvivo.ypd.utils;

/**
 * Business hours changed: type "1" after an edit, type "2" when period id was switched to state
 * "1" (open) or "0" (closed).
 */
public class MessageEventTime {

    private String type;
    private String id;
    private String state;

    public MessageEventTime(String type, String id, String state) {
        this.type = type;
        this.id = id;
        this.state = state;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getState() {
        return state;
    }

}
