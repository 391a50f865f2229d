package com.solderex.database.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The logged-in shop, one row in hc_market. The id is set by the caller, and 0 means no shop.
 */
@Entity(tableName = "hc_market")
public class HcMarket {
    @PrimaryKey
    public long id;

    @ColumnInfo(name = "title")
    public String marketName;

    public String city;

    public String QFYZ;

    public String USER_ID;

    public String KEFUMOBILE;

    public String USER_MOBILE;

    public String SEX;

    public String SHENG;

    public String SHI;

    public String QU;

    public String UNIONID;

    public String MARKETID;

    public String TYPE;
}
