/*
 * Answers course questions from three DAOs; each call runs one query.
 */
package com.synotia.lemon.persistence

import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.persistence.dao.CourseDao
import com.synotia.lemon.persistence.dao.QuestionDao

class ContentRepository(private val courseDao: CourseDao,
                        private val assetDao: AssetDao,
                        private val questionDao: QuestionDao) {

    fun findCourse(id: Int): Course? = courseDao.getCourse(id)

    /**
     * Throws IllegalStateException when no course row has this id; use findCourse where a missing
     * course is expected.
     */
    fun getCourse(id: Int): Course = findCourse(id) ?: throw IllegalStateException("No course $id")

    /**
     * True when at least one training question exists; the whole list is loaded to check this.
     */
    fun hasTrainingQuestions(courseId: Int) = questionDao.getTrainingQuestionsForCourse(courseId).isNotEmpty()

    fun hasCertificationQuestions(courseId: Int) = questionDao.getCertificateQuestionsForCourse(courseId).isNotEmpty()

    /** The points of the course's assets that the user has finished. */
    fun finishedAssetPoints(courseId: Int) = assetDao.getFinishedPointsForCourse(courseId) ?: 0
}
