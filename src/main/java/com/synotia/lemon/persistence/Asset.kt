package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.synotia.lemon.network.model.ContentType
import java.util.Date

@Entity(tableName = "asset")
data class Asset(
    @PrimaryKey override val id: Int,
    val contentType: ContentType?,
    override val contentTitle: String,
    override val contentInfo: String?,
    override val points: Int?,
    val contentUrl: String?,
    val streamingUrl: String?,
    val fileDuration: Int?,
    val referenceId: Int?,
    val hasCertificate: Boolean,
    val minRightAnswers: Int?,
    val lastModifiedDate: Date?,
    val isCourseContent: Boolean
) : Content {
    /** Set by the course screen, not stored. */
    @Ignore
    var contentStatus: ContentStatus? = null

    /** Set by the course screen for a forced order, not stored. */
    @Ignore
    var disabled: Boolean = false
}

enum class ContentStatus { NEW, STARTED, FINISHED }
