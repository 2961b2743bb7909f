/*
 * Robolectric tests that parse hand-written catalog answers with the app's backendGson, pass them
 * to CoursesAndContentsPersister and read the Room tables back. One checks that each JSON list
 * lands in its table. One checks that a missing list empties most tables while news, seen news,
 * favourites and categories keep their rows. One checks that the default user's user content
 * survives an update, and count() gives any table's row total through raw SQL.
 */
package com.synotia.lemon.persistence

import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.network.apis.CoursesAndContentAnswer
import com.synotia.lemon.network.backendGson
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.persistence.dao.CourseDao
import com.synotia.lemon.persistence.dao.QuestionDao
import com.synotia.lemon.persistence.dao.UserContentDao
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoursesAndContentsPersisterTest {
    private val koin = GlobalContext.get()
    private val persister = koin.get<CoursesAndContentsPersister>()
    private val db = koin.get<LemonDatabase>()

    /**
     * Content 10 sits in both Contents and ContentsForCourses with different types and banner
     * values, which shows which copy wins the asset row.
     */
    private val fullAnswer = """{
      "Courses": [{"id": 1, "title": "Safety", "forcedOrder": true, "publishEnd": "2027-01-31T12:00:00Z"}],
      "CourseContents": [{"courseId": 1, "contentId": 10, "sort": 2}, {"courseId": 1, "contentId": 11, "sort": 1}],
      "Contents": [{"id": 10, "contentType": "PDF", "title": "Plain", "hasBanner": 1, "sort": 5}],
      "ContentsForCourses": [{"id": 10, "contentType": "VIDEO", "title": "In course"},
                             {"id": 11, "contentType": "TEST", "title": "Quiz", "hasBanner": 2}],
      "Categories": [{"id": 7, "title": "General"}],
      "CoursesQuestions": [{"id": 100, "courseId": 1, "isTraining": true, "question": "Q1",
                            "answers": [{"id": 1, "text": "yes", "isCorrect": true}, {"id": 2, "text": "no", "isCorrect": false}]}],
      "ContentQuestions": [{"id": 101, "contentId": 11, "question": "Q2"}],
      "ContentsFinished": [{"id": 5, "contentId": 10, "createdDate": "2026-12-01T08:00:00Z"}],
      "CustomerContents": [{"id": 3, "contentId": 10, "progress": 0.5, "createdDate": "2026-12-01T08:00:00Z"}],
      "News": [{"id": 1, "title": "Hello"}],
      "CustomerNews": [{"newsId": 1, "seenDate": "2026-12-02T08:00:00Z"}],
      "CustomerFavorites": [{"id": 9, "contentId": 10, "createdDate": "2026-12-03T08:00:00Z"}]
    }"""

    /**
     * Uses backendGson so that keys and ISO dates are read by the same Gson setup the network
     * package exposes.
     */
    private fun answer(json: String) = backendGson.fromJson(json, CoursesAndContentAnswer::class.java)

    /**
     * A new cursor sits before its first row, so moveToFirst must run before getInt; the table
     * name is pasted into the SQL and comes only from these tests.
     */
    private fun count(table: String) = db.openHelper.readableDatabase.query("SELECT COUNT(*) FROM $table").use {
        it.moveToFirst(); it.getInt(0)
    }

    @Test
    fun persistStoresEveryTableOfTheAnswer() {
        persister.persist(answer(fullAnswer))

        val course = koin.get<CourseDao>().getCourse(1)!!
        assertEquals("Safety", course.contentTitle)
        assertTrue(course.forcedOrder)
        // The Z-zoned publishEnd string converts to exactly 1801396800000 ms, so the date is read
        // as UTC, not as local time.
        assertEquals(Date(1801396800000L), course.publishEnd)
        // contents and course contents share the asset table: the plain content wins a shared id
        val assets = koin.get<AssetDao>()
        assertEquals(ContentType.PDF, assets.getAsset(10)!!.contentType)
        assertEquals(false, assets.getAsset(10)!!.isCourseContent)
        assertEquals(true, assets.getAsset(11)!!.isCourseContent)
        // each list gets its own content mode; only hasBanner 1 is a banner
        db.openHelper.readableDatabase.query("SELECT contentId, isContent, hasBanner, sort FROM contentMode ORDER BY contentId, isContent").use {
            // generateSequence ends at the first null, which comes once moveToNext passes the last
            // row.
            val rows = generateSequence { if (it.moveToNext()) listOf(it.getInt(0), it.getInt(1), it.getInt(2), it.getInt(3)) else null }.toList()
            // Columns are contentId, isContent, hasBanner and sort: the course copy of 10 has 0
            // everywhere, the plain copy has 1, 1, 5, and 11 with hasBanner 2 stores 0.
            assertEquals(listOf(listOf(10, 0, 0, 0), listOf(10, 1, 1, 5), listOf(11, 0, 0, 0)), rows)
        }
        val questions = koin.get<QuestionDao>()
        assertEquals(listOf(true, false), questions.getTrainingQuestionsForCourse(1).single().answers.map { it.isCorrect })
        assertEquals("Q2", questions.getQuestionsForContent(11).single().question)
        assertEquals(0.5, koin.get<UserContentDao>().getForAsset(10)!!.progress)
        assertEquals(2, count("courseContentJoin"))
        assertEquals(1, count("contentFinished"))
        assertEquals(1, count("favorite"))
        assertEquals(1, count("news"))
        assertEquals(1, count("newsSeen"))
        assertEquals(1, count("category"))
    }

    @Test
    fun nullListsClearTheirTablesButNewsAndFavoritesStay() {
        persister.persist(answer(fullAnswer))
        // Only Categories is present; Gson leaves the other lists null.
        persister.persist(answer("""{"Categories": [{"id": 8, "title": "Other"}]}"""))

        for (table in listOf("course", "asset", "contentMode", "question", "contentFinished", "userContent", "courseContentJoin")) {
            assertEquals(table, 0, count(table))
        }
        assertEquals(1, count("news"))
        assertEquals(1, count("newsSeen"))
        assertEquals(1, count("favorite"))
        // categories are not deleted first
        assertEquals(2, count("category"))

        // Empty lists, unlike missing ones, do clear news, seen news and favourites.
        persister.persist(answer("""{"News": [], "CustomerNews": [], "CustomerFavorites": []}"""))
        assertEquals(0, count("news") + count("newsSeen") + count("favorite"))
    }

    @Test
    fun theDefaultUserKeepsItsUserContent() {
        persister.persist(answer(fullAnswer))
        val rated = koin.get<UserContentDao>().getForAsset(10)!!.copy(vote = 4, ratingDialogSeen = true)
        koin.get<UserContentDao>().update(rated)
        // With the default user flagged, the next persist with an empty CustomerContents list must
        // leave the rated row as it is.
        koin.get<DefaultLogin>().currentUserIsDefaultUser = true

        persister.persist(answer("""{"CustomerContents": []}"""))

        // Comparing the whole data class shows that no field was reset, vote and ratingDialogSeen
        // included.
        assertEquals(rated, koin.get<UserContentDao>().getForAsset(10))
    }
}
