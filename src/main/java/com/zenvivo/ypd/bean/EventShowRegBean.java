package com.zenvivo.ypd.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An event the market registered for, with its full-reduce tiers.
 */
public class EventShowRegBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String status;
    private String start_time;
    private String end_time;
    private String reject_reason;
    private String reject_time;
    private List<ReducesBean> reduces;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getReject_reason() {
        return reject_reason;
    }

    public String getReject_time() {
        return reject_time;
    }

    public List<ReducesBean> getReduces() {
        return reduces;
    }

    /**
     * A tier of AgmHuoDongCreateBean with the subsidy granted to the registration.
     */
    public static class ReducesBean extends AgmHuoDongCreateBean {
        private static final long serialVersionUID = 1L;

        private String subsidies;

        public String getSubsidies() {
            return subsidies;
        }
    }
}
