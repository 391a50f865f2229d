/*
 * Carries four String fields and implements Serializable without declaring serialVersionUID. The
 * JVM computes that id from the class shape, so adding or removing a field stops earlier
 * serialized copies from being read.
 */
package com.zenvivo.ypd.bean;

import java.io.Serializable;

public class Identitybean implements Serializable {

    public String identity_z;
    public String identity_f;
    public String pic;
    public String wsxkpic;

    @Override
    public String toString() {
        return "Identitybean{" +
                "identity_z='" + identity_z + '\'' +
                ", identity_f='" + identity_f + '\'' +
                ", pic='" + pic + '\'' +
                ", wsxkpic='" + wsxkpic + '\'' +
                '}';
    }
}
