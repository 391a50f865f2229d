package com.zenvivo.ypd.bean;

/**
 * A picture of TuPianKuBean found by search, with the category it belongs to.
 */
public class TuPianKuSouSuoBean extends TuPianKuBean {

    public String typeid;
    public String categoryId;
    public String parent_name;
    public String child_name;
}
