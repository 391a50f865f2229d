/*
 * Same shape as DeleteFLBean but a distinct type, so one cannot be passed where the other is
 * expected. Its toString also begins with the DeleteFLBean label.
 */
package com.zenvivo.ypd.bean;

public class DeleteFLBeanTwo {

    public String delfl;

    public DeleteFLBeanTwo(String delfl) {
        this.delfl = delfl;
    }

    public String getDelfl() {
        return delfl;
    }

    public void setDelfl(String delfl) {
        this.delfl = delfl;
    }

    @Override
    public String toString() {
        return "DeleteFLBean{" +
                "delfl='" + delfl + '\'' +
                '}';
    }
}
