package com.zenvivo.ypd.bean;

public class XzflBean {

    public String id;
    public String name;
    public String level;
}
