package com.zenvivo.ypd.bean;

import java.math.BigDecimal;

/**
 * A goods specification with its id and price.
 */
public class ShopSpecificationsDetailsBean {

    public Long id;
    public String name;
    public BigDecimal price;
}
