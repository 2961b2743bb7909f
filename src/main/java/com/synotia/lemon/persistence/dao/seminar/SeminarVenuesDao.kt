/*
 * Room query that returns the venues of one seminar, in ascending order of their stored start
 * date.
 */
package com.synotia.lemon.persistence.dao.seminar

import androidx.room.Dao
import androidx.room.Query
import com.synotia.lemon.persistence.seminar.SeminarVenue

@Dao
interface SeminarVenuesDao {
    @Query("SELECT * FROM seminarVenue WHERE seminarId = :seminarId ORDER BY startDate")
    fun getAllWithSeminarId(seminarId: Int): List<SeminarVenue>
}
