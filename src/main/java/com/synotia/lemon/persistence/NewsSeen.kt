/*
 * At most one row per news id, holding the time it was seen.
 */
package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "newsSeen")
data class NewsSeen(
    @PrimaryKey val newsId: Int,
    val seenDate: Date?
)
