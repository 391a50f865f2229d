package com.solderex.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.solderex.database.entity.Push;

import java.util.List;

@Dao
public interface PushDao {
    @Insert
    void insert(Push push);

    /**
     * Counts the stored rows of this order, sound type and timer, from any channel.
     */
    @Query("SELECT COUNT(*) FROM hc_push WHERE orderId = :orderId AND soundType = :soundType AND timer = :timer")
    int selectOrderPush(String orderId, String soundType, String timer);

    /**
     * Counts the stored rows of this order, sound type and timer that came from one channel.
     */
    @Query("SELECT COUNT(*) FROM hc_push WHERE orderId = :orderId AND soundType = :soundType AND manufacturer = :manufacturer AND timer = :timer")
    int selectPushJiGuang(String orderId, String soundType, String manufacturer, String timer);

    /**
     * The rows still to ring: those whose status is unset.
     */
    @Query("SELECT * FROM hc_push WHERE status IS NULL")
    List<Push> selectPushList();

    @Query("SELECT * FROM hc_push")
    List<Push> selectPushListAll();

    /**
     * Marks every row of the sound type that is still to ring with the ring time (epoch seconds).
     */
    @Query("UPDATE hc_push SET status = :time WHERE soundType = :soundType AND status IS NULL")
    void upDateOrderType(String soundType, String time);

    /**
     * Deletes the rows stored before the given epoch second.
     */
    @Query("DELETE FROM hc_push WHERE CAST(warehousingTime AS INTEGER) < :time")
    void deletePushSixDaysAgo(long time);
}
