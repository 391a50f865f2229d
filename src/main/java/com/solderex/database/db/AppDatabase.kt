/*
 * Registers four entity tables with Room and exposes four DAOs; Room generates the concrete
 * subclass that AppDb builds and hands out.
 */
package com.solderex.database.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.solderex.database.dao.ErrorMessageDao
import com.solderex.database.dao.MarketDao
import com.solderex.database.dao.PushDao
import com.solderex.database.dao.UserDao
import com.solderex.database.entity.ErrorMessage
import com.solderex.database.entity.HcMarket
import com.solderex.database.entity.Push
import com.solderex.database.entity.User

/**
 * Bumping version without a migration wipes stored data through AppDb's destructive fallback.
 */
@Database(
    entities = [User::class, HcMarket::class, ErrorMessage::class, Push::class],
    version = 10,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun userDao(): UserDao
    abstract fun marketDao(): MarketDao
    abstract fun errorMessageDao(): ErrorMessageDao
    abstract fun pushDao(): PushDao
}
