package com.solderex.database.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One received order push, in hc_push. Times are epoch seconds as text. status is null until the
 * push rings, "1" when the same order was already stored, and the ring time once its sound type
 * has rung.
 */
@Entity(tableName = "hc_push")
public class Push {
    @PrimaryKey(autoGenerate = true)
    public long id;

    public String orderId;

    public String soundType;

    public String timer;

    public String orderType;

    public String manufacturer;

    public String warehousingTime;

    public String status;
}
