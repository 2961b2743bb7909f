/*
 * A stored news item; its title, text and publish date may each be null.
 */
package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "news")
data class News(
    @PrimaryKey val id: Int,
    val title: String?,
    val text: String?,
    val publishDate: Date?
)
