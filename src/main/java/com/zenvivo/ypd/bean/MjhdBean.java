/*
 * Holds five public String fields and is Serializable, so an instance can be stored or passed
 * whole. toString prints every field quoted, in declaration order.
 */
package com.zenvivo.ypd.bean;

import java.io.Serializable;

public class MjhdBean implements Serializable {

    /**
     * Fixed at 1 so that adding a field later keeps earlier serialized instances readable. The new
     * field simply comes back null.
     */
    private static final long serialVersionUID = 1L;
//    字段 说明 备注
//    redu_id 红券ID
//    titles 名称
//    creation_time 创建时间
//    activity_time 是否已开通
//    day_time 使用有效期

    public String redu_id;
    public String titles;
    public String activity_time;
    public String creation_time;
    public String day_time;

    @Override
    public String toString() {
        return "MjhdBean{" +
                "redu_id='" + redu_id + '\'' +
                ", titles='" + titles + '\'' +
                ", activity_time='" + activity_time + '\'' +
                ", creation_time='" + creation_time + '\'' +
                ", day_time='" + day_time + '\'' +
                '}';
    }
}
