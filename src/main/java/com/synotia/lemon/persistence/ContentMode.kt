/*
 * Keyed by contentId and isContent together, so one id can have two rows.
 */
package com.synotia.lemon.persistence

import androidx.room.Entity

@Entity(tableName = "contentMode", primaryKeys = ["contentId", "isContent"])
data class ContentMode(
    val contentId: Int,
    val isContent: Boolean,
    val hasBanner: Boolean,
    val sort: Int?
)
