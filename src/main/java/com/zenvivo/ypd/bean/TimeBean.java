package com.zenvivo.ypd.bean;

public class TimeBean {

    public String id;
    public String state;
    public String time_open;
    public String time_over;
}
