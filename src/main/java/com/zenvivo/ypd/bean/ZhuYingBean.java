package com.zenvivo.ypd.bean;

public class ZhuYingBean {

    public String id;
    public String name;
}
