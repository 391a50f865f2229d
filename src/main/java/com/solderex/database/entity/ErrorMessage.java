package com.solderex.database.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One logged error, in hc_errorMessage. time is epoch seconds as text.
 */
@Entity(tableName = "hc_errorMessage")
public class ErrorMessage {
    @PrimaryKey(autoGenerate = true)
    public long id;

    public String time;

    public String fileName;

    public String errorMessage;
}
