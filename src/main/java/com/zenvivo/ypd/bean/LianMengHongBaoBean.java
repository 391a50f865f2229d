package com.zenvivo.ypd.bean;

/**
 * An alliance red pack open for registration. LianMengHongBaoRegBean is the same red pack once
 * registered, with the market subsidy share added.
 */
public class LianMengHongBaoBean {

    private String id;
    private String title;
    private String sign;
    private String state;
    private String start_time;
    private String end_time;
    private String gb_time;
    private String update_time;
    private String redpack_threshold;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSign() {
        return sign;
    }

    public String getState() {
        return state;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getGb_time() {
        return gb_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getRedpack_threshold() {
        return redpack_threshold;
    }
}
