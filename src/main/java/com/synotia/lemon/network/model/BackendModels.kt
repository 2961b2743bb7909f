/*
 * Carries the backend's JSON records and maps each one to the Room entity the app stores. Null
 * titles become empty strings, and missing creation dates become the time of mapping, because
 * those entity fields are not nullable. toUserContent alone also reads the database, to keep a
 * flag the backend does not send.
 */
package com.synotia.lemon.network.model

import com.synotia.lemon.persistence.AnswerOption
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Category
import com.synotia.lemon.persistence.Certificate
import com.synotia.lemon.persistence.ContentFinished
import com.synotia.lemon.persistence.Course
import com.synotia.lemon.persistence.CourseContentJoin
import com.synotia.lemon.persistence.Favorite
import com.synotia.lemon.persistence.News
import com.synotia.lemon.persistence.Question
import com.synotia.lemon.persistence.UserContent
import com.synotia.lemon.persistence.dao.UserContentDao
import java.util.Date

// The backend's records as Gson reads them: every field has a default, so a missing key keeps it.

data class BackendCourse(
    val id: Int = 0,
    val title: String? = null,
    val info: String? = null,
    val description: String? = null,
    val points: Int? = null,
    val pointsForCertPassed: Int? = null,
    val forcedOrder: Boolean = false,
    val hasCertificate: Boolean = false,
    val certificateWithoutExam: Boolean = false,
    val minRightAnswersForCert: Int? = null,
    val warningDaysForExpiration: Int? = null,
    val publishEnd: Date? = null,
    val certificatePointThreshold: Int? = null
) {
    /**
     * Copies every field in order; only the title changes, from null to an empty string.
     */
    fun toCourse() = Course(id, title ?: "", info, description, points, pointsForCertPassed, forcedOrder,
        hasCertificate, certificateWithoutExam, minRightAnswersForCert, warningDaysForExpiration, publishEnd,
        certificatePointThreshold)
}

data class BackendContent(
    val id: Int = 0,
    val contentType: ContentType? = null,
    val title: String? = null,
    val info: String? = null,
    val points: Int? = null,
    val url: String? = null,
    val streamingUrl: String? = null,
    val fileDuration: Int? = null,
    val referenceId: Int? = null,
    val hasCertificate: Boolean = false,
    val minRightAnswers: Int? = null,
    val lastModified: Date? = null,
    val hasBanner: Int? = null,
    val sort: Int? = null
) {
    /**
     * The caller decides isCourseContent; hasBanner and sort are not passed into the Asset.
     */
    fun toAsset(isCourseContent: Boolean) = Asset(id, contentType, title ?: "", info, points, url, streamingUrl,
        fileDuration, referenceId, hasCertificate, minRightAnswers, lastModified, isCourseContent)
}

data class BackendCourseContent(val courseId: Int = 0, val contentId: Int = 0, val sort: Int = 0) {
    /**
     * One row per course and content pair, with sort as the position inside the course.
     */
    fun toCourseContentJoin() = CourseContentJoin(courseId, contentId, sort)
}

data class BackendCourseQuestion(
    val id: Int = 0,
    val contentId: Int? = null,
    val courseId: Int? = null,
    val isTraining: Boolean = false,
    val question: String? = null,
    val isMultipleChoice: Boolean = false,
    val thumbnailUrl: String? = null,
    val detailImageUrl: String? = null,
    val explanationUrl: String? = null,
    val explanationFileName: String? = null,
    val explanationLastModified: Date? = null,
    val answers: List<AnswerOption>? = null
) {
    /**
     * Null answers become an empty list, which the answer options converter stores as an empty
     * JSON array; explanationLastModified lands in explanationLastModifiedDateDate.
     */
    fun toQuestion() = Question(id, contentId, courseId, isTraining, question ?: "", isMultipleChoice, thumbnailUrl,
        detailImageUrl, explanationUrl, explanationFileName, explanationLastModified, answers ?: listOf())
}

/**
 * finished defaults to true, so a record without that key counts as finished; rating defaults to
 * 0.0.
 */
data class BackendContentFinished(
    val id: Int = 0,
    val customerId: Int = 0,
    val contentId: Int? = null,
    val courseId: Int? = null,
    val rating: Double = 0.0,
    val createdDate: Date? = null,
    val finished: Boolean = true
) {
    /**
     * A missing createdDate becomes the current time, so two mappings of the same record can
     * differ.
     */
    fun toContentFinished() = ContentFinished(id, customerId, contentId, courseId, rating, createdDate ?: Date(), finished)
}

/**
 * Mapping needs a UserContentDao: with a content id it looks up the stored row, and false is used
 * when there is no content id or no stored row.
 */
data class BackendCustomerContent(
    val id: Int = 0,
    val contentId: Int? = null,
    val courseId: Int? = null,
    val progress: Double? = null,
    val cookie: String? = null,
    val seenDate: Date? = null,
    val vote: Int? = null,
    val createdDate: Date? = null
) {
    /** The rating dialog flag is local only: it is taken over from the stored row of the content. */
    fun toUserContent(userContentDao: UserContentDao) = UserContent(id, contentId, courseId, progress, cookie,
        seenDate, vote, createdDate ?: Date(),
        contentId?.let { userContentDao.getForAsset(it)?.ratingDialogSeen } ?: false)
}

data class BackendCustomerFavorite(
    val id: Int = 0,
    val customerId: Int = 0,
    val contentId: Int = 0,
    val createdDate: Date? = null
) {
    /**
     * createdDate falls back to now, as it does for finished records.
     */
    fun toFavorite() = Favorite(id, customerId, contentId, createdDate ?: Date())
}

/**
 * A news id and the time the user saw that news.
 */
data class BackendCustomerNews(val newsId: Int = 0, val seenDate: Date? = null)

data class BackendNews(val id: Int = 0, val title: String? = null, val text: String? = null, val publishDate: Date? = null) {
    /**
     * All fields pass through; a missing id stays 0.
     */
    fun toNews() = News(id, title, text, publishDate)
}

data class BackendNewsCategory(val id: Int = 0, val title: String? = null)

data class BackendCategory(val id: Int = 0, val title: String? = null, val sort: Int? = null) {
    /**
     * Title and sort may stay null in the stored Category.
     */
    fun toCategory() = Category(id, title, sort)
}

/**
 * Null when the backend leaves out newPointsSum.
 */
data class BackendFinishedAnswer(val newPointsSum: Int? = null)

data class BackendCertificate(
    val id: Int = 0,
    val courseId: Int? = null,
    val contentId: Int? = null,
    val validUntil: Date? = null,
    val inWarningPeriod: Boolean = false,
    val isValid: Boolean = false,
    val thumbnailUrl: String? = null,
    val certificatePngUrl: String? = null
) {
    /**
     * Copies every field unchanged, in the same order.
     */
    fun toCertificate() = Certificate(id, courseId, contentId, validUntil, inWarningPeriod, isValid, thumbnailUrl, certificatePngUrl)
}

/** One answered question as the backend takes it: the chosen answer ids and 1 if they were right, else 0. */
data class QuestionResult(val questionId: Int, val answerIds: List<Int>, val correct: Int)
