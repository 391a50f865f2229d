package com.zenvivo.ypd.bean;

public class DdgloneBeanLieBiao {

    public String orderId;
    public String title;
    public String price;
    public String quantity;
    public String address;
    public String qi_name;
    public String qi_mobile;
    public String qi_wancheng_time;
}
