package com.zenvivo.ypd.bean;

import java.io.Serializable;

public class Specifications implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
}
