/*
 * Holds one app-wide Room database, which initDb must build before db is read.
 */
package com.solderex.database

import android.content.Context
import androidx.room.Room
import com.solderex.database.db.AppDatabase

object AppDb {
    /**
     *所有数据库操作
     */
    lateinit var db: AppDatabase
        private set

    fun initDb(applicationContext: Context) {
        // Schema changes without a migration drop and recreate all tables.
        db = Room.databaseBuilder(
            applicationContext,
            AppDatabase::class.java, "user-data-cache-db"
        ).fallbackToDestructiveMigration().build()
    }
}
