/*
 * Reads and writes course completion through ContentFinishedDao, and reports a completed course to
 * the backend through NetworkManager.
 */
package com.synotia.lemon.course

import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.persistence.ContentFinished
import com.synotia.lemon.persistence.Course
import com.synotia.lemon.persistence.dao.ContentFinishedDao
import java.util.Date

class CourseManager(private val contentFinishedDao: ContentFinishedDao,
                    private val networkManager: NetworkManager) {

    /** The finished ones among the contents [contentIds]. */
    fun finishedContentsInCourse(contentIds: List<Int>) =
        contentFinishedDao.getAll().mapNotNull { it.contentId }.distinct().filter { it in contentIds }

    /**
     * A course counts as finished as soon as any finished row exists for its id.
     */
    fun isCourseFinished(course: Course) = contentFinishedDao.getForCourse(course.id) != null

    /** Stores the course as finished and tells the backend. */
    fun markCourseAsFinished(course: Course) {
        // The row is stored before the backend call, so the course reads as finished locally even
        // if that call fails.
        contentFinishedDao.insert(ContentFinished(0, 0, null, course.id, 0.0, Date(), true))
        networkManager.syncCourseTimes(course.id)
    }
}
