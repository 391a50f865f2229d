/*
 * Holds the two cost strings. It is Serializable without an explicit serialVersionUID, so the JVM
 * computes one and any change to the fields alters it.
 */
package com.zenvivo.ypd.bean;

import java.io.Serializable;

public class FenXiaoBean implements Serializable {

    public String one_distribution_cost;
    public String two_distribution_cost;

    @Override
    public String toString() {
        return "FenXiaoBean{" +
                "one_distribution_cost='" + one_distribution_cost + '\'' +
                ", two_distribution_cost='" + two_distribution_cost + '\'' +
                '}';
    }
}
