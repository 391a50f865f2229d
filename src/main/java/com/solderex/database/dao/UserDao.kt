/*
 * Declares blocking Room queries and writes on tbl_user; Room generates the implementation.
 */
package com.solderex.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.solderex.database.entity.User

@Dao
interface UserDao {
    @Query("SELECT * FROM tbl_user")
    fun getAll(): List<User>

    @Query("SELECT * FROM tbl_user WHERE uid IN (:userIds)")
    fun loadAllByIds(userIds: LongArray): List<User>

    /**
     * Callers may pass % wildcards; with several matches one arbitrary row is returned, or null if
     * none.
     */
    @Query("SELECT * FROM tbl_user WHERE first_name LIKE :first AND last_name LIKE :last LIMIT 1")
    fun findByName(first: String, last: String): User?

    @Query("SELECT * FROM tbl_user LIMIT 1")
    fun select(): User?

    @Insert
    fun insertAll(vararg users: User)

    /**
     * Matches the row to delete by its primary key.
     */
    @Delete
    fun delete(user: User)
}
