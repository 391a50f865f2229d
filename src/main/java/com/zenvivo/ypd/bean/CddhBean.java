package com.zenvivo.ypd.bean;

import java.util.List;

public class CddhBean {

    public String contcatsName;
    public List<String> contactsNumbers;
}
