package com.solderex.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.solderex.database.entity.ErrorMessage;

import java.util.List;

@Dao
public interface ErrorMessageDao {
    @Insert
    void insert(ErrorMessage errorMessage);

    /**
     * Deletes the rows logged before the given epoch second.
     */
    @Query("DELETE FROM hc_errorMessage WHERE CAST(time AS INTEGER) < :time")
    void deleteErrorSixDaysAgo(long time);

    @Query("SELECT * FROM hc_errorMessage")
    List<ErrorMessage> getError();
}
