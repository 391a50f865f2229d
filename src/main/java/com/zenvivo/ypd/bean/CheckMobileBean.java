package com.zenvivo.ypd.bean;

public class CheckMobileBean {

    public String status;
    public String msg;
}
