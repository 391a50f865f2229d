package com.zenvivo.ypd.bean;

public class TuPianKuBean {

    public String title;
    public String pic;
    public String lbpic;
}
