package com.zenvivo.ypd.bean;

/**
 * An alliance red pack the market registered for: LianMengHongBaoBean with the market's subsidy
 * share.
 */
public class LianMengHongBaoRegBean extends LianMengHongBaoBean {

    private String market_subsidy_pro;

    public String getMarket_subsidy_pro() {
        return market_subsidy_pro;
    }
}
