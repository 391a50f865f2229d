package com.zenvivo.ypd.bean;

public class SelfDistributionBean {

    public String status;
    public String msg;
    public String selfDistribution;
}
