package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * Every field except id, createdDate and ratingDialogSeen may be null.
 */
@Entity(tableName = "userContent")
data class UserContent(
    @PrimaryKey(autoGenerate = true) val id: Int,
    val contentId: Int?,
    val courseId: Int?,
    val progress: Double?,
    val cookie: String?,
    val seenDate: Date?,
    val vote: Int?,
    val createdDate: Date,
    val ratingDialogSeen: Boolean
)
