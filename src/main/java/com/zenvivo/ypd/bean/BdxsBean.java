package com.zenvivo.ypd.bean;

public class BdxsBean {

    public String orderId;
    public String userName;
    public String mobile;
    public String address;
    public String price;
    public String note;
    public String reason;
    public String replace_time;
}
