/*
 * Plain holder for two public int values, yiposn and diyiposn, which the constructor sets together
 * and getters and setters also read and write.
 */
package com.zenvivo.ypd.utils;

public class CategoryItemEventErji {
    public int yiposn,diyiposn;

    public CategoryItemEventErji(int yiposn, int diyiposn) {
        this.yiposn = yiposn;
        this.diyiposn = diyiposn;
    }

    public int getDiyiposn() {
        return diyiposn;
    }

    public void setDiyiposn(int diyiposn) {
        this.diyiposn = diyiposn;
    }

    public int getYiposn() {
        return yiposn;
    }

    public void setYiposn(int yiposn) {
        this.yiposn = yiposn;
    }
}
