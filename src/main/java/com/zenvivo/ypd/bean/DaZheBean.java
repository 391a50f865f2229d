package com.zenvivo.ypd.bean;

public class DaZheBean {

    public String id;
    public String title;
    public String user;
    public String activity_time;
    public String creation_time;
    public String purchasing_num;
}
