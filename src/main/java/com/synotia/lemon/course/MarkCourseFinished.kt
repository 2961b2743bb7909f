/*
 * Delegates marking the given course as finished to the fragment's courseManager.
 */
package com.synotia.lemon.course

import com.synotia.lemon.persistence.Course

internal fun CourseFragment.markCourseFinished(course: Course) {
    courseManager.markCourseAsFinished(course)
}
