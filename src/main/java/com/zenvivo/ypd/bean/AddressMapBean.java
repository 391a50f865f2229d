package com.zenvivo.ypd.bean;

public class AddressMapBean {

    public String cityId;
    public String cityName;
}
