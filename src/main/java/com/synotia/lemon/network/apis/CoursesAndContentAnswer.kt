/*
 * Holds one backend response that bundles course, content, category, question, completion, news
 * and per-customer favorite data as separate lists. Gson fills each property from the JSON key
 * named in its @SerializedName annotation, so Kotlin property names may differ from wire names,
 * and renaming a property leaves the mapping unchanged. The class has no behavior; callers read
 * the lists after deserialization.
 */
package com.synotia.lemon.network.apis

import com.google.gson.annotations.SerializedName
import com.synotia.lemon.network.model.BackendCategory
import com.synotia.lemon.network.model.BackendContent
import com.synotia.lemon.network.model.BackendContentFinished
import com.synotia.lemon.network.model.BackendCourse
import com.synotia.lemon.network.model.BackendCourseContent
import com.synotia.lemon.network.model.BackendCourseQuestion
import com.synotia.lemon.network.model.BackendCustomerContent
import com.synotia.lemon.network.model.BackendCustomerFavorite
import com.synotia.lemon.network.model.BackendCustomerNews
import com.synotia.lemon.network.model.BackendNews
import com.synotia.lemon.network.model.BackendNewsCategory

/**
 * Every list is nullable because Gson leaves a property null when its key is missing from the
 * JSON, so callers must handle null as well as empty lists. Contents and ContentsForCourses both
 * hold BackendContent, and CoursesQuestions and ContentQuestions both hold BackendCourseQuestion;
 * only the JSON key tells each pair apart.
 */
data class CoursesAndContentAnswer(
    @SerializedName("Courses")                  val courses: List<BackendCourse>?,                      // Course
    @SerializedName("CourseContents")           val courseContent: List<BackendCourseContent>?,         // CourseContent
    @SerializedName("Contents")                 val contents: List<BackendContent>?,                    // Content
    @SerializedName("ContentsForCourses")       val contentForCourse: List<BackendContent>?,            // Content
    @SerializedName("Categories")               val categories: List<BackendCategory>?,                 // Category
    @SerializedName("CoursesQuestions")         val courseCourseQuestions: List<BackendCourseQuestion>?, // CourseQuestion
    @SerializedName("ContentQuestions")         val contentCourseQuestions: List<BackendCourseQuestion>?,
    @SerializedName("ContentsFinished")         val finishedContent: List<BackendContentFinished>?,     // ContentFinished
    @SerializedName("CustomerContents")          val customerContents: List<BackendCustomerContent>?,    // CustomerContent

    @SerializedName("News")                     val news: List<BackendNews>?,                           // News
    @SerializedName("NewsCategories")           val newsCategories: List<BackendNewsCategory>?,         // NewsCategory
    @SerializedName("CustomerNews")             val customerNews: List<BackendCustomerNews>?,           // CustomerNews
    @SerializedName("CustomerFavorites")        val customerFavorites : List<BackendCustomerFavorite>?  // CustomerFavorite

)
