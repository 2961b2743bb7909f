/*
 * Writes course-content links one at a time; a repeated course and content pair replaces the
 * earlier sort.
 */
package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.CourseContentJoin

@Dao
interface CourseContentJoinDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(join: CourseContentJoin)

    @Query("DELETE FROM courseContentJoin")
    fun deleteAll()
}
