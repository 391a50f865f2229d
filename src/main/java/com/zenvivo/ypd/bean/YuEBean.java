package com.zenvivo.ypd.bean;

public class YuEBean {

    public String type;
    public String msg;
}
