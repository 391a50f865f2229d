package com.zenvivo.ypd.bean;

/**
 * A picked gift item: the goods item of Mzbeanquanbushangping with its title.
 */
public class Mzbean extends Mzbeanquanbushangping {

    private static final long serialVersionUID = 1L;

    public String title;

    public Mzbean(String title, String id, String image, String number) {
        super(id, image, number);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
