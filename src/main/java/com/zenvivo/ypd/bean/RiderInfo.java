package com.zenvivo.ypd.bean;

public class RiderInfo {

    public String riderId;
    public String name;
    public String phone;
    public String orderCount;
}
