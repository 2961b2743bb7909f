/*
 * Writes seen marks; a second mark for the same news id replaces the first, date included.
 */
package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.NewsSeen

@Dao
interface NewsSeenDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(newsSeen: List<NewsSeen>)

    @Query("DELETE FROM newsSeen")
    fun deleteAll()
}
