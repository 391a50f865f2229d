package com.zenvivo.ypd.bean;

import java.io.Serializable;

/**
 * One full-reduce tier of an activity. Every value is a String that callers parse.
 * EventShowRegBean.ReducesBean is the same tier as it comes back with a registered event.
 */
public class AgmHuoDongCreateBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String full;
    private String reduce;
    private String money;
    private String agent_subsidy;
    private String platform_subsidy;
    private String businessReduction;
    private String sharing;

    public String getFull() {
        return full;
    }

    public String getReduce() {
        return reduce;
    }

    public String getMoney() {
        return money;
    }

    public String getAgent_subsidy() {
        return agent_subsidy;
    }

    public String getPlatform_subsidy() {
        return platform_subsidy;
    }

    public String getBusinessReduction() {
        return businessReduction;
    }

    public String getSharing() {
        return sharing;
    }
}
