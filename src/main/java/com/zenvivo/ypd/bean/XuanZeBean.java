package com.zenvivo.ypd.bean;

public class XuanZeBean {

    public String name;
}
