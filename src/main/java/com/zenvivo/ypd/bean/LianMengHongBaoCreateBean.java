package com.zenvivo.ypd.bean;

public class LianMengHongBaoCreateBean {


}
