package com.zenvivo.ypd.bean;

public class WdckspxqBean {

    public String title;
    public String price;
    public String original_price;
    public String pic;
    public String pics;
}
