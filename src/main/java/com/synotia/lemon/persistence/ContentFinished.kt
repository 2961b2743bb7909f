/*
 * Marks a finished content or course with the user's rating; the id is generated, so an id of 0
 * gets a fresh key on insert.
 */
package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "contentFinished")
data class ContentFinished(
    @PrimaryKey(autoGenerate = true) val id: Int,
    val customerId: Int,
    val contentId: Int?,
    val courseId: Int?,
    val rating: Double,
    val createdDate: Date,
    val finished: Boolean
)
