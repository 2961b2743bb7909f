/*
 * Robolectric tests of NetworkManager, taken from Koin, against the backend of BackendRule. The
 * first sends progress, a finish and favourites before it loads and persists the catalog, so the
 * stored catalog must show that user state. The second checks that a repeat finish adds no points
 * and that result calls reach the backend. The third closes the backend and expects null or false
 * from each call.
 */
package com.synotia.lemon.network

import com.synotia.lemon.BackendRule
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.network.model.QuestionResult
import com.synotia.lemon.persistence.CoursesAndContentsPersister
import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.persistence.dao.ContentFinishedDao
import com.synotia.lemon.persistence.dao.CourseDao
import com.synotia.lemon.persistence.dao.QuestionDao
import com.synotia.lemon.persistence.dao.UserContentDao
import com.synotia.lemon.persistence.LemonDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetworkManagerTest {
    /**
     * JUnit finds rules on public fields or getters, so the annotation targets the getter of this
     * Kotlin property.
     */
    @get:Rule
    val backendRule = BackendRule()
    /**
     * These initializers run when JUnit builds the test instance, before the rule starts, so
     * Koin's global context must already be started by then.
     */
    private val koin = GlobalContext.get()
    private val networkManager = koin.get<NetworkManager>()

    @Test
    fun theStartsSyncStoresTheCatalogWithTheUsersState() {
        // Sent before the catalog is loaded so that the loaded answer carries this progress and
        // cookie for content 11, which the UserContentDao check below reads back.
        networkManager.sendContentProgress(11, 0.5, "cookie")
        assertEquals(10, networkManager.markContentAsFinished(10)!!.newPointsSum)
        assertTrue(networkManager.addContentAsFavorite(20))
        // Favourite 22 is added and then removed, so only 20 should be in the favorite table after
        // the persist.
        assertTrue(networkManager.addContentAsFavorite(22))
        assertTrue(networkManager.removeContentAsFavorite(22))

        // The !! fails the test if the load returned null; persist writes the whole answer into
        // Room.
        koin.get<CoursesAndContentsPersister>().persist(networkManager.loadCoursesAndContents()!!)

        assertEquals("Workplace Safety", koin.get<CourseDao>().getCourse(1)!!.contentTitle)
        val pdf = koin.get<AssetDao>().getAsset(10)!!
        assertEquals(ContentType.PDF, pdf.contentType)
        assertEquals(backendRule.backend.url + "files/10.pdf", pdf.contentUrl)
        assertEquals(listOf(120, 121, 122), koin.get<QuestionDao>().getQuestionsForContent(12).map { it.id })
        assertEquals(3, koin.get<QuestionDao>().getCertificateQuestionsForCourse(1).size)
        assertEquals(listOf(10), koin.get<ContentFinishedDao>().getAll().map { it.contentId })
        assertEquals("cookie", koin.get<UserContentDao>().getForAsset(11)!!.cookie)
        // The favorite table is read with raw SQL through Room's open helper; use closes the
        // cursor when the block ends.
        koin.get<LemonDatabase>().openHelper.readableDatabase.query("SELECT contentId FROM favorite").use {
            assertTrue(it.moveToFirst())
            assertEquals(20, it.getInt(0))
            assertEquals(1, it.count)
        }
        koin.get<LemonDatabase>().openHelper.readableDatabase.query("SELECT COUNT(*) FROM courseContentJoin").use {
            it.moveToFirst()
            assertEquals(8, it.getInt(0))
        }
    }

    @Test
    fun pointsOfAContentCountOnceAndResultsAreRecorded() {
        // A repeat finish of content 10 leaves the sum at 10, so points count once per content;
        // content 12 then adds 20 to reach 30.
        assertEquals(10, networkManager.markContentAsFinished(10)!!.newPointsSum)
        assertEquals(10, networkManager.markContentAsFinished(10)!!.newPointsSum)
        assertEquals(30, networkManager.markContentAsFinished(12)!!.newPointsSum)
        // an unknown content is refused
        assertNull(networkManager.markContentAsFinished(999))

        val answers = listOf(QuestionResult(120, listOf(1), 1))
        // The last argument false is expected to reach the backend as finished false.
        assertTrue(networkManager.contentTestFinish(12, 1, answers, true))
        assertTrue(networkManager.trainingFinish(1, 0, listOf(), false))
        assertTrue(networkManager.cancelCertificate(1))
        assertTrue(networkManager.syncCourseTimes(2))
        val backend = backendRule.backend
        assertEquals(listOf(120), backend.testResults.single().getAsJsonArray("answers").map { it.asJsonObject.get("questionId").asInt })
        assertFalse(backend.trainingResults.single().get("finished").asBoolean)
        assertEquals(listOf(1), backend.cancelledCertifications)
        assertEquals(setOf(2), backend.finishedCourses.keys)
    }

    @Test
    fun withTheBackendDownEveryCallFailsSoftly() {
        // Closing the backend and pointing the client at its url makes each request below fail.
        backendRule.backend.close()
        koin.get<ClientConfig>().backendUrl = backendRule.backend.url

        // Calls that return data give null on failure and the Boolean ones give false; none of
        // them may throw.
        assertNull(networkManager.loadCoursesAndContents())
        assertNull(networkManager.markContentAsFinished(10))
        assertNull(networkManager.requestCertificate(1, null, 0, listOf()))
        assertNull(networkManager.loadCertificates())
        assertFalse(networkManager.sendContentProgress(10, 1.0, null))
        assertFalse(networkManager.addContentAsFavorite(10))
        assertFalse(networkManager.removeContentAsFavorite(10))
        assertFalse(networkManager.sendRating(10, 3))
        assertFalse(networkManager.sendComment(10, "x"))
        assertFalse(networkManager.cancelCertificate(1))
        assertFalse(networkManager.contentTestFinish(12, 0, listOf(), true))
        assertFalse(networkManager.trainingFinish(1, 0, listOf(), true))
        assertFalse(networkManager.syncCourseTimes(1))
    }
}
