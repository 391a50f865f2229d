package com.zenvivo.ypd.bean;

public class YyzzimgBean {

    public String id;
    public String title;
    public String pic;
    public String pics;
}
