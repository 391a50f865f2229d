package com.zenvivo.ypd.bean;

public class YijianfankuisujuBean {

    public String name;
    public String content;
    public String add_time;
    public String reply;
    public String reply_time;
}
