package com.zenvivo.ypd.bean;

public class MjitemBean {

    public String man;
    public String jian;

    public void setMan(String man) {
        this.man = man;
    }

    public void setJian(String jian) {
        this.jian = jian;
    }
}
