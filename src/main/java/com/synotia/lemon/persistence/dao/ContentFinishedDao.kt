/*
 * Reads and writes finished records; each lookup gives one row or null.
 */
package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.ContentFinished

@Dao
interface ContentFinishedDao {
    /**
     * LIMIT 1 picks one row when several share the content id, with no ordering to decide which;
     * getContentFinished runs the same query.
     */
    @Query("SELECT * FROM contentFinished WHERE contentId = :contentId LIMIT 1")
    fun getEntryForAssetId(contentId: Int): ContentFinished?

    @Query("SELECT * FROM contentFinished WHERE contentId = :contentId LIMIT 1")
    fun getContentFinished(contentId: Int): ContentFinished?

    @Query("SELECT * FROM contentFinished WHERE courseId = :courseId LIMIT 1")
    fun getForCourse(courseId: Int): ContentFinished?

    @Query("SELECT * FROM contentFinished")
    fun getAll(): List<ContentFinished>

    /**
     * REPLACE overwrites a row with the same id; an id of 0 gets a generated key instead.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(contentFinished: ContentFinished)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(contentFinished: List<ContentFinished>)

    @Query("DELETE FROM contentFinished")
    fun deleteAll()
}
