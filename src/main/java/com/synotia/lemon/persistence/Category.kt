/*
 * A stored category, keyed by its backend id, with an optional title and sort.
 */
package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "category")
data class Category(
    @PrimaryKey val id: Int,
    val title: String?,
    val sort: Int?
)
