/*
 * Bulk writes of content modes; REPLACE keeps one row per contentId and isContent pair.
 */
package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.ContentMode

@Dao
interface ContentModeDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(modes: List<ContentMode>)

    @Query("DELETE FROM contentMode")
    fun deleteAll()
}
