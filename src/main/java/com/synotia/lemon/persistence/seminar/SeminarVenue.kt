/*
 * Room row of the seminarVenue table: one dated venue of a seminar, keyed by its own id.
 */
package com.synotia.lemon.persistence.seminar

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "seminarVenue")
data class SeminarVenue(
    @PrimaryKey val id: Int,
    val seminarId: Int,
    val startDate: Date
)
