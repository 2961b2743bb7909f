package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "course")
data class Course(
    @PrimaryKey override val id: Int,
    override val contentTitle: String,
    override val contentInfo: String?,
    val contentDescription: String?,
    override val points: Int?,
    val pointsForCertPassed: Int?,
    val forcedOrder: Boolean,
    val hasCertificate: Boolean,
    val certificateWithoutExam: Boolean,
    val minRightAnswersForCert: Int?,
    val warningDaysForExpiration: Int?,
    val publishEnd: Date?,
    /** Points of finished assets the course asks for before it certifies; null or 0 for none. */
    val certificatePointThreshold: Int?
) : Content
