/*
 * Holds six public String fields with no logic. Even is_active and add_time are text, so callers
 * parse or compare them themselves. toString quotes each value in declaration order.
 */
package com.zenvivo.ypd.bean;

public class Miaoshahuodongbean {

    public String id;
    public String active_name;
    public String is_active;
    public String active_pic;
    public String add_time;
    public String description;

    @Override
    public String toString() {
        return "Miaoshahuodongbean{" +
                "id='" + id + '\'' +
                ", active_name='" + active_name + '\'' +
                ", is_active='" + is_active + '\'' +
                ", active_pic='" + active_pic + '\'' +
                ", add_time='" + add_time + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
