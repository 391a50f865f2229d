/*
 * Holds eight public String fields with no logic and, unlike MjhdBean, no Serializable marker.
 * Every value, including repertory, canbuy_num and user_limit, is text, so any arithmetic or
 * comparison must parse it first. toString quotes each field in declaration order.
 */
package com.zenvivo.ypd.bean;

public class MshdBean {

    public String goods_name;
    public String original_price;
    public String repertory;
    public String lbpic;
    public String canbuy_num;
    public String active_starttime;
    public String active_endtime;
    public String user_limit;

    @Override
    public String toString() {
        return "MshdBean{" +
                "goods_name='" + goods_name + '\'' +
                ", original_price='" + original_price + '\'' +
                ", repertory='" + repertory + '\'' +
                ", lbpic='" + lbpic + '\'' +
                ", canbuy_num='" + canbuy_num + '\'' +
                ", active_starttime='" + active_starttime + '\'' +
                ", active_endtime='" + active_endtime + '\'' +
                ", user_limit='" + user_limit + '\'' +
                '}';
    }
}
