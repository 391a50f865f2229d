/*
 * Holds three String fields with no logic; toString prints each quoted in declaration order.
 */
package com.zenvivo.ypd.bean;

public class MzxqlbBean {

    public String id;
    public String title;
    public String lbpic;

    @Override
    public String toString() {
        return "MzxqlbBean{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", lbpic='" + lbpic + '\'' +
                '}';
    }
}
