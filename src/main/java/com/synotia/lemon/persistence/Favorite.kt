/*
 * A content the user marked as a favorite, keyed by its backend id.
 */
package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "favorite")
data class Favorite(
    @PrimaryKey val id: Int,
    val customerId: Int,
    val contentId: Int,
    val createdDate: Date
)
