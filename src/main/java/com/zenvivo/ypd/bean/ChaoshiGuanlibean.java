package com.zenvivo.ypd.bean;

public class ChaoshiGuanlibean {

    public String id;
    public String title;
    public String logo;
    public String bglogo;
    public String mobile;
    public String reminder_mobile;
    public String notice;
    public String delivery;
    public String postage;
    public String own_postage;
    public String individual;
    public String jind;
    public String wxbind;
    public String small_program;
    public Integer location_marked;
    public String is_refund_print;
    public String hasBusinessTime;
    public String switch_m;
}
