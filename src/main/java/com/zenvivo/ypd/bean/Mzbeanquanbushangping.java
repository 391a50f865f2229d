package com.zenvivo.ypd.bean;

import java.io.Serializable;

/**
 * A picked goods item with the quantity given for it.
 */
public class Mzbeanquanbushangping implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String image;
    public String number;

    public Mzbeanquanbushangping(String id, String image, String number) {
        this.id = id;
        this.image = image;
        this.number = number;
    }

    public String getImage() {
        return image;
    }

    public String getNumber() {
        return number;
    }
}
