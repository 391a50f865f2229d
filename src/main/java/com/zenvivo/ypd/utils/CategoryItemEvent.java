package com.zenvivo.ypd.utils;

/**
 * Carries the position of the first-level category that was picked.
 */
public class CategoryItemEvent {

    private int yiposn;

    public CategoryItemEvent(int yiposn) {
        this.yiposn = yiposn;
    }

    public int getYiposn() {
        return yiposn;
    }

}
