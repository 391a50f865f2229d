package com.zenvivo.ypd.bean;

/**
 * Holds the goods row of the goods list.
 */
public class ProductListBeanone {

    /**
     * A goods row of GoodsOpenRedSearchBean.ListBean with its shelf and distribution flags.
     */
    public static class Shangjia extends GoodsOpenRedSearchBean.ListBean {

        public String is_putaway;
        public String distribution;
        public String accumulate_shop;
        public String group_meals;
    }
}
