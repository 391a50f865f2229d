/*
 * Wraps a single delfl string that can be set through the constructor, the setter or the public
 * field. Because a constructor is declared, there is no no-argument constructor.
 */
package com.zenvivo.ypd.bean;

public class DeleteFLBean {

    public String delfl;

    public DeleteFLBean(String delfl) {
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
