/*
 * Base for request models; constructing any subclass reads the values stored under "item" and
 * "version" from SpUtil. It also blocks on a database read of the first market row, turning its
 * user id, market id, mobile and city into numeric fields with getters.
 */
package com.zenvivo.ypd.restmodel;

import com.zenvivo.ypd.utils.SpUtil;
import com.solderex.database.AppDb;
import com.solderex.database.entity.HcMarket;

import java.util.concurrent.CompletableFuture;

/*
 * 基础模型
 * */
public abstract class BaseModel {
    private final Integer groupId = 3;
    private final Integer groupid = groupId;
    private final String imei = SpUtil.get("item","");
    private final String version =SpUtil.get("version","");
    CompletableFuture<HcMarket> future;
    HcMarket market;

    public Integer getGroupId() {
        return groupId;
    }

    public String getImei() {
        return imei;
    }

    public String getVersion() {
        return version;
    }

    public CompletableFuture<HcMarket> getFuture() {
        return future;
    }

    public HcMarket getMarket() {
        return market;
    }

    /**
     * Initialisers run in declaration order, and this one assigns future and market, so it must
     * stay above shop_id, shopmobile, city and qfyz, which all read market.
     */
    private final Long uid = Long.valueOf((market = (future = CompletableFuture.supplyAsync( () -> {
              return AppDb.INSTANCE.getDb(). marketDao(). getFirst();
          })).join()).USER_ID);

    private final Long shop_id = Long.valueOf(market.MARKETID);
    private final Long shopmobile = Long.valueOf(market.USER_MOBILE);
    private final Integer city=Integer.valueOf(market.city);
    /**
     * qfyz is parsed from the same market.city value as city, so both getters return equal
     * numbers.
     */
    private final Integer qfyz = Integer.valueOf(market.city);

    public Long getUid() {
        return uid;
    }

    public Long getShop_id() {
        return shop_id;
    }

    public Long getShopmobile() {
        return shopmobile;
    }

    public Integer getCity() {
        return city;
    }

    public Integer getQfyz() {
        return qfyz;
    }


}
