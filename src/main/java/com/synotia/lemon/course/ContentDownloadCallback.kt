/*
 * When invoked, passes the course, assets and progress captured at construction to
 * CourseFragment.updateContent. The screen is refreshed with those values, not with freshly read
 * data.
 */
package com.synotia.lemon.course

import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Course
import com.synotia.lemon.persistence.UserContent

/**
 * Refreshes the course screen once its downloads are done.
 */
internal class ContentDownloadCallback(
    private val fragment: CourseFragment,
    private val course: Course,
    private val assets: List<Asset>,
    private val userContents: Map<Int, UserContent>,
    private val finishedChapters: Set<Int>
) : () -> Unit {
    override fun invoke() {
        fragment.updateContent(course, assets, userContents, finishedChapters)
    }
}
