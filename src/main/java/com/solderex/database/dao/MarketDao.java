package com.solderex.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.solderex.database.entity.HcMarket;

import java.util.List;

@Dao
public interface MarketDao {
    @Insert
    void insertAll(HcMarket... markets);

    @Delete
    void delete(HcMarket market);

    @Query("DELETE FROM hc_market")
    void deleteAll();

    @Query("SELECT * FROM hc_market")
    List<HcMarket> getAll();

    @Query("SELECT * FROM hc_market WHERE id IN(:marketIds)")
    List<HcMarket> loadAllByIds(long[] marketIds);

    @Query("SELECT * FROM hc_market WHERE title LIKE :marketName")
    List<HcMarket> findByMarketName(String marketName);

    /**
     * Returns null on an empty table.
     */
    @Query("SELECT * from hc_market limit 1")
    HcMarket getFirst();
}
