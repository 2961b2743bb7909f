/*
 * Question lookups, each ordered by id; an empty list means no question matched.
 */
package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.Question

@Dao
interface QuestionDao {
    @Query("SELECT * FROM question WHERE contentId = :contentId ORDER BY id")
    fun getQuestions(contentId: Int): List<Question>

    /**
     * Runs the same query as getQuestions.
     */
    @Query("SELECT * FROM question WHERE contentId = :contentId ORDER BY id")
    fun getQuestionsForContent(contentId: Int): List<Question>

    /**
     * Room stores the Boolean as 1 or 0, so passing true matches getTrainingQuestionsForCourse and
     * false matches getCertificateQuestionsForCourse. Content test questions are left out unless
     * they also carry this courseId.
     */
    @Query("SELECT * FROM question WHERE courseId = :courseId AND isTraining = :isTraining ORDER BY id")
    fun getQuestionsForCourse(courseId: Int, isTraining: Boolean): List<Question>

    @Query("SELECT * FROM question WHERE courseId = :courseId AND isTraining = 1 ORDER BY id")
    fun getTrainingQuestionsForCourse(courseId: Int): List<Question>

    @Query("SELECT * FROM question WHERE courseId = :courseId AND isTraining = 0 ORDER BY id")
    fun getCertificateQuestionsForCourse(courseId: Int): List<Question>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(questions: List<Question>)

    @Query("DELETE FROM question")
    fun deleteAll()
}
