/*
 * One stored certificate per backend id; courseId or contentId says what it certifies, and
 * validUntil is kept as epoch milliseconds.
 */
package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "certificate")
data class Certificate(
    @PrimaryKey val id: Int,
    val courseId: Int?,
    val contentId: Int?,
    val validUntil: Date?,
    val inWarningPeriod: Boolean,
    val isValid: Boolean,
    val thumbnailUrl: String?,
    val certificatePngUrl: String?
)
