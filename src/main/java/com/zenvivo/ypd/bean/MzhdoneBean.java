/*
 * Holds one rule set: scalar strings plus two lists of nested Manzeng and Zhiding items. The outer
 * class and both nested classes are Serializable with serialVersionUID 1, which Java serialization
 * needs because writing the outer object also writes every list element. toString prints both
 * lists through the nested toString methods, and null lists print as null.
 */
package com.zenvivo.ypd.bean;

import java.io.Serializable;
import java.util.List;

public class MzhdoneBean implements Serializable {

    /**
     * Fixed so that adding or removing a field keeps existing serialized data readable; missing
     * fields come back null.
     */
    private static final long serialVersionUID = 1L;
//    rules   有限规则
//    title   标题
//    shared  是否可分享
//    full    满赠ID
//    open_time   开始时间
//    over_time   结束时间
//    manzeng     满赠商品
//    zhiding 直定商品

    public String title;
    public String id;
    public String rules;
    public String shared;
    public String full;
    public String open_time;
    public String over_time;
    /**
     * The concrete List assigned here must itself be serializable, for example an ArrayList, or
     * writing the bean fails with NotSerializableException. A null list is written as null.
     */
    public List<Manzeng> manzeng;
    public List<Zhiding> zhiding;

    @Override
    public String toString() {
        return "MzhdoneBean{" +
                "title='" + title + '\'' +
                ", id='" + id + '\'' +
                ", rules='" + rules + '\'' +
                ", shared='" + shared + '\'' +
                ", full='" + full + '\'' +
                ", open_time='" + open_time + '\'' +
                ", over_time='" + over_time + '\'' +
                ", manzeng=" + manzeng +
                ", zhiding=" + zhiding +
                '}';
    }

    /**
     * Serializable because its instances travel inside the manzeng list. Without that, serializing
     * a MzhdoneBean whose manzeng list is non-empty would fail.
     */
    public static class Manzeng implements Serializable {
        private static final long serialVersionUID = 1L;

        public String goods_number;
        public String lbpic;
        public String title;

        @Override
        public String toString() {
            return "Manzeng{" +
                    "goods_number='" + goods_number + '\'' +
                    ", lbpic='" + lbpic + '\'' +
                    ", title='" + title + '\'' +
                    '}';
        }
    }

    /**
     * Like Manzeng but without title, and likewise Serializable so a non-empty zhiding list can be
     * written with the outer bean.
     */
    public static class Zhiding implements Serializable {
        private static final long serialVersionUID = 1L;

        public String goods_number;
        public String lbpic;

        @Override
        public String toString() {
            return "Zhiding{" +
                    "goods_number='" + goods_number + '\'' +
                    ", lbpic='" + lbpic + '\'' +
                    '}';
        }
    }
}
