package com.zenvivo.ypd.bean;

public class SDMSBean {

    public String title;
    public String good_name;
    public String activity_price;
    public String activity_time;
}
