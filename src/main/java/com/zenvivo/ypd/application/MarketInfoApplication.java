/*
 * Contract for reading, replacing and clearing a single current HcMarket held by the implementer.
 */
package com.zenvivo.ypd.application;

import com.solderex.database.entity.HcMarket;

public interface MarketInfoApplication {

    /**
     * 获取市场
     */
    HcMarket getMarket();

    /**
     * 设置市场
     */
    void setMarket(HcMarket market);

    /**
     * 删除市场
     */
    void deleteMarket();

}
