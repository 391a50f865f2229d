/*
 * Holds eight public String fields with no behavior. toString quotes each one in declaration
 * order, so an unset field appears as 'null'. qfyz also appears on other types in this package,
 * but no code links them.
 */
package com.zenvivo.ypd.bean;

public class MarketNewBean {

    public String id;
    public String mobile;
    public String passwd;
    public String rence;
    public String step;
    public String qfyz;
    public String member_city;
    public String member_id;

    @Override
    public String toString() {
        return "MarketNewBean{" +
                "id='" + id + '\'' +
                ", mobile='" + mobile + '\'' +
                ", passwd='" + passwd + '\'' +
                ", rence='" + rence + '\'' +
                ", step='" + step + '\'' +
                ", qfyz='" + qfyz + '\'' +
                ", member_city='" + member_city + '\'' +
                ", member_id='" + member_id + '\'' +
                '}';
    }
}
