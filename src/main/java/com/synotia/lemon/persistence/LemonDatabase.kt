/*
 * Room database for the app's catalog, progress and certificates, at version 1 with no exported
 * schema. Changing any entity listed here changes the schema. That change needs a version bump and
 * a migration, or Room refuses to open the existing database file.
 */
package com.synotia.lemon.persistence

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.persistence.dao.CategoryDao
import com.synotia.lemon.persistence.dao.CertificateDao
import com.synotia.lemon.persistence.dao.ContentFinishedDao
import com.synotia.lemon.persistence.dao.ContentModeDao
import com.synotia.lemon.persistence.dao.CourseContentJoinDao
import com.synotia.lemon.persistence.dao.CourseDao
import com.synotia.lemon.persistence.dao.FavoriteDao
import com.synotia.lemon.persistence.dao.NewsDao
import com.synotia.lemon.persistence.dao.NewsSeenDao
import com.synotia.lemon.persistence.dao.QuestionDao
import com.synotia.lemon.persistence.dao.seminar.SeminarVenuesDao
import com.synotia.lemon.persistence.seminar.SeminarVenue

/**
 * UserContent is listed for its table only: its DAO is the hand-kept UserContentDao_Impl.
 */
@Database(
    entities = [Asset::class, Category::class, Certificate::class, ContentFinished::class,
        ContentMode::class, Course::class, CourseContentJoin::class, Favorite::class, News::class,
        NewsSeen::class, Question::class, SeminarVenue::class, UserContent::class],
    version = 1,
    exportSchema = false
)
/**
 * The converters apply to every entity and DAO: dates become epoch milliseconds, and answer option
 * lists become a JSON string.
 */
@TypeConverters(DateConverter::class, AnswerOptionsConverter::class)
abstract class LemonDatabase : RoomDatabase() {
    /**
     * Room supplies the bodies of these accessors, one for each DAO interface.
     */
    abstract fun assetDao(): AssetDao
    abstract fun categoryDao(): CategoryDao
    abstract fun certificateDao(): CertificateDao
    abstract fun contentFinishedDao(): ContentFinishedDao
    abstract fun contentModeDao(): ContentModeDao
    abstract fun courseContentJoinDao(): CourseContentJoinDao
    abstract fun courseDao(): CourseDao
    abstract fun favoriteDao(): FavoriteDao
    abstract fun newsDao(): NewsDao
    abstract fun newsSeenDao(): NewsSeenDao
    abstract fun questionDao(): QuestionDao
    abstract fun seminarVenuesDao(): SeminarVenuesDao
}
