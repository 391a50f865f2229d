package com.zenvivo.ypd.bean;

import java.io.Serializable;

public class YhQBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String typeid;
    public String consumption;
    public String muchv;
    public String numb;
    public String m_unmb;
    public String notice;
    public String open_time;
    public String over_time;
}
