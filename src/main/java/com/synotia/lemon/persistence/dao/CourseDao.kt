/*
 * Course reads and writes; getCourse and getCourseById run the same query.
 */
package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.Course

@Dao
interface CourseDao {
    @Query("SELECT * FROM course WHERE id = :id")
    fun getCourse(id: Int): Course?

    @Query("SELECT * FROM course WHERE id = :id")
    fun getCourseById(id: Int): Course?

    @Query("SELECT * FROM course ORDER BY id")
    fun getAll(): List<Course>

    /**
     * A course with an existing id replaces the stored row whole.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(courses: List<Course>)

    /**
     * Removes every course, but not their assets or links.
     */
    @Query("DELETE FROM course")
    fun deleteAll()
}
