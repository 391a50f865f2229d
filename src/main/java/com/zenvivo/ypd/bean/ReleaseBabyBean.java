package com.zenvivo.ypd.bean;

import java.util.List;

/**
 * A goods category with its second-level categories in erji, which have the same shape.
 */
public class ReleaseBabyBean {

    public String type_id;
    public String name;
    public List<ReleaseBabyBean> erji;
}
