/*
 * Links a content to a course at position sort; the pair key allows each content only once per
 * course.
 */
package com.synotia.lemon.persistence

import androidx.room.Entity

@Entity(tableName = "courseContentJoin", primaryKeys = ["courseId", "contentId"])
data class CourseContentJoin(
    val courseId: Int,
    val contentId: Int,
    val sort: Int
)
