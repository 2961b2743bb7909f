/*
 * Writes one backend courses-and-contents answer into the local database through the injected
 * DAOs. persist is the single entry point. It turns each list in the answer into entity objects
 * with the models' conversion helpers and passes them to the matching DAO. Most steps call
 * deleteAll and then insertAll, so the stored rows follow the latest answer. The default-login
 * flag decides whether per-customer content is written at all.
 */
package com.synotia.lemon.persistence

import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.network.apis.CoursesAndContentAnswer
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
import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.persistence.dao.CategoryDao
import com.synotia.lemon.persistence.dao.ContentFinishedDao
import com.synotia.lemon.persistence.dao.ContentModeDao
import com.synotia.lemon.persistence.dao.CourseContentJoinDao
import com.synotia.lemon.persistence.dao.CourseDao
import com.synotia.lemon.persistence.dao.FavoriteDao
import com.synotia.lemon.persistence.dao.NewsDao
import com.synotia.lemon.persistence.dao.NewsSeenDao
import com.synotia.lemon.persistence.dao.QuestionDao
import com.synotia.lemon.persistence.dao.UserContentDao

class CoursesAndContentsPersister(
    private val contentFinishedDao: ContentFinishedDao,
    private val courseDao: CourseDao,
    private val questionDao: QuestionDao,
    private val userContentDao: UserContentDao,
    private val assetDao: AssetDao,
    private val categoryDao: CategoryDao,
    private val courseContentJoinDao: CourseContentJoinDao,
    private val contentModeDao: ContentModeDao,
    private val newsDao: NewsDao,
    private val newsSeenDao: NewsSeenDao,
    private val favoriteDao: FavoriteDao,
    private val defaultLogin: DefaultLogin
) {
    /**
     * Null lists for finished contents, courses, assets and course-content links become empty
     * lists, so those tables are still emptied. Null news, customer news or favorites skip their
     * step and keep the old rows. Categories are only inserted, never deleted here.
     */
    fun persist(backendAnswer: CoursesAndContentAnswer) {
        persistFinishedContents(backendAnswer.finishedContent ?: listOf())
        persistCoursesAndQuestions(
            backendAnswer.courses ?: listOf(),
            backendAnswer.courseCourseQuestions,
            backendAnswer.contentCourseQuestions
        )
        // Customer content is written only for a non-default user; for the default user the
        // userContent rows are left as they were.
        if (!defaultLogin.currentUserIsDefaultUser) {
            persistUserContent(backendAnswer.customerContents ?: listOf())
        }
        persistAssets(backendAnswer.contents ?: listOf(), backendAnswer.contentForCourse ?: listOf())
        if (backendAnswer.news != null) {
            persistNews(backendAnswer.news)
        }
        if (backendAnswer.customerNews != null) {
            persistCustomerNews(backendAnswer.customerNews)
        }
        if (backendAnswer.customerFavorites != null) {
            persistFavorites(backendAnswer.customerFavorites)
        }
        persistCategories(backendAnswer.categories ?: listOf())
        persistCourseContentMapping(backendAnswer.courseContent ?: listOf())
    }


    private fun persistCourseContentMapping(backendCourseContent: List<BackendCourseContent>) {
        courseContentJoinDao.deleteAll()
        // Rows are inserted one at a time after the join table is emptied.
        backendCourseContent.map { it.toCourseContentJoin() }.forEach { courseContentJoinDao.insert(it) }
    }

    private fun persistCategories(backendCategories: List<BackendCategory>) {
        categoryDao.insertAll(backendCategories.map { it.toCategory() })
    }

    private fun persistAssets(contents: List<BackendContent>, courseContents: List<BackendContent>) {
        assetDao.deleteAll()
        contentModeDao.deleteAll()
        // The boolean flags are inverted between the two lists: plain contents get toAsset(false)
        // but a ContentMode flag of true, and course contents get the reverse. hasBanner maps to
        // true only when it equals 1, so 0 becomes false.
        val contentAssets = contents.map { it.toAsset(false) }
        val courseContentAssets = courseContents.map { it.toAsset(true) }
        val modes = contents.map { ContentMode(it.id, true, it.hasBanner == 1, it.sort) } +
                courseContents.map { ContentMode(it.id, false, it.hasBanner == 1, it.sort) }

        // Course-content assets are inserted before plain content assets.
        assetDao.insertAll(courseContentAssets)
        assetDao.insertAll(contentAssets)
        contentModeDao.insertAll(modes)
    }

    private fun persistFinishedContents(content: List<BackendContentFinished>) {
        contentFinishedDao.deleteAll()
        contentFinishedDao.insertAll(content.map { it.toContentFinished() })
    }

    private fun persistNews(news: List<BackendNews>) {
        newsDao.deleteAll()
        newsDao.insertAll(news.map { it.toNews() })
    }

    private fun persistCustomerNews(customerNews: List<BackendCustomerNews>) {
        newsSeenDao.deleteAll()
        // Only newsId and seenDate are copied into each NewsSeen row.
        newsSeenDao.insertAll(customerNews.map { NewsSeen(it.newsId, it.seenDate) })
    }

    private fun persistFavorites(favs: List<BackendCustomerFavorite>) {
        favoriteDao.deleteAll()
        favoriteDao.insertAll(favs.map { it.toFavorite() })
    }

    private fun persistCoursesAndQuestions(
            courses: List<BackendCourse>,
            courseCourseQuestions: List<BackendCourseQuestion>?,
            contentCourseQuestions: List<BackendCourseQuestion>?
    ) {
        // Questions are deleted before courses. Course questions and content questions both go
        // into the same question table, and a null list adds nothing for that kind.
        questionDao.deleteAll()
        courseDao.deleteAll()
        courseDao.insertAll(courses.map { it.toCourse() })
        if (courseCourseQuestions != null)
            questionDao.insertAll(courseCourseQuestions.map { it.toQuestion() })
        if(contentCourseQuestions != null)
            questionDao.insertAll(contentCourseQuestions.map { it.toQuestion() })
    }

    /**
     * Public, so it can also run outside persist. The DAO is handed to each conversion, and any
     * use the conversion makes of it happens after deleteAll.
     */
    fun persistUserContent(content: List<BackendCustomerContent>) {
        userContentDao.deleteAll()
        userContentDao.insertAll(content.map { it.toUserContent(userContentDao) })
    }

}
