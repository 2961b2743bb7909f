package com.synotia.lemon.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Date

/**
 * A question of a content test (contentId set) or of a course (courseId set), the latter either
 * for training or for certification.
 */
@Entity(tableName = "question")
data class Question(
    @PrimaryKey val id: Int,
    val contentId: Int?,
    val courseId: Int?,
    val isTraining: Boolean,
    val question: String,
    val isMultipleChoice: Boolean,
    val thumbnailUrl: String?,
    val detailImageUrl: String?,
    val explanationUrl: String?,
    val explanationFileName: String?,
    val explanationLastModifiedDateDate: Date?,
    val answers: List<AnswerOption>
)

data class AnswerOption(val id: Int, val text: String?, val isCorrect: Boolean)

/**
 * Keeps a question's answer options in one JSON column.
 */
class AnswerOptionsConverter {
    private val gson = Gson()

    @TypeConverter
    fun fromAnswers(answers: List<AnswerOption>): String = gson.toJson(answers)

    @TypeConverter
    fun toAnswers(json: String): List<AnswerOption> =
        gson.fromJson(json, object : TypeToken<List<AnswerOption>>() {}.type)
}
