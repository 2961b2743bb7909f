/*
 * Tests ContentManager from the app's Koin container against the backend that BackendRule exposes.
 * showContent is judged by the intent it starts, logContentProgress by the local DAOs, the
 * backend's recorded user contents and the points, and favourites by the raw favorite table and
 * the backend's favourites map. showContent needs synced() to run first, because shown() reads
 * assets from AssetDao and fails on a missing one.
 */
package com.synotia.lemon.content

import android.content.Intent
import com.synotia.lemon.BackendRule
import com.synotia.lemon.koin
import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.nextStartedActivity
import com.synotia.lemon.persistence.LemonDatabase
import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.persistence.dao.ContentFinishedDao
import com.synotia.lemon.persistence.dao.UserContentDao
import com.synotia.lemon.settle
import com.synotia.lemon.startMain
import com.synotia.lemon.user.UserDataProvider
import com.synotia.lemon.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContentManagerTest {
    @get:Rule
    val backendRule = BackendRule()
    private val contentManager = koin.get<ContentManager>()

    /**
     * Starts the main activity, waits until asset 30 is stored, then drains every intent started
     * so far, so each later shown() call reads only the intent it caused.
     */
    private fun synced() {
        startMain()
        waitUntil("the sync") { koin.get<AssetDao>().getAsset(30) != null }
        settle()
        // generateSequence stops at the first null from nextStartedActivity, and count() forces
        // the whole drain.
        generateSequence { nextStartedActivity() }.count()
    }

    /**
     * Returns null when showContent starts no activity, and throws if the asset is not in
     * AssetDao.
     */
    private fun shown(contentId: Int, stream: Boolean = false): Intent? {
        contentManager.showContent(koin.get<AssetDao>().getAsset(contentId)!!, stream)
        settle()
        return nextStartedActivity()
    }

    /**
     * Plain concatenation with no separator added, so it only matches when the backend url already
     * ends where the path begins.
     */
    private fun url(path: String) = backendRule.backend.url + path

    @Test
    fun showContentOpensEachContentTypeWhereItBelongs() {
        synced()
        shown(10)!!.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("application/pdf", it.type)
            assertEquals("content://com.synotia.lemon.files/content/10.pdf", it.data.toString())
        }
        assertEquals(url("files/22.html"), shown(22)!!.data.toString())
        assertEquals(url("files/30.html"), shown(30)!!.data.toString())
        assertEquals(url("files/11.mp4"), shown(11, stream = true)!!.data.toString())
        assertEquals("video/*", shown(11)!!.type)
        assertEquals("content://com.synotia.lemon.files/content/20.mp3", shown(20)!!.data.toString())
        assertEquals(url("files/23.xlsx"), shown(23)!!.data.toString())
        // Asset 12 starts no activity at all.
        assertNull(shown(12))
        // opening a link finishes it
        assertEquals(url("files/13.html"), shown(13)!!.data.toString())
        // The finish is recorded asynchronously, so the test polls the DAO before it reads the
        // backend's points.
        waitUntil("the link's finish") { koin.get<ContentFinishedDao>().getEntryForAssetId(13) != null }
        assertEquals(5, backendRule.backend.pointsSum)
    }

    @Test
    fun logContentProgressStoresSendsAndGrantsTheFirstFinishOnce() = runBlocking {
        val points = koin.get<UserDataProvider>()
        // Starting at 100 shows that a finish replaces the local points with the backend's sum of
        // 10, and that it does not add to them.
        points.points = 100
        // A non-finished progress of 0.5 is stored and sent, but it creates no finished entry.
        contentManager.logContentProgress(10, 0.5, false, 10, "cookie")
        assertEquals(0.5, koin.get<UserContentDao>().getForAsset(10)!!.progress)
        assertEquals(0.5, backendRule.backend.userContents[10]!!.get("progress").asDouble, 0.0)
        assertNull(koin.get<ContentFinishedDao>().getEntryForAssetId(10))

        // This call passes no cookie, and the stored cookie ends up null.
        contentManager.logContentProgress(10, 1.0, true, 10)
        assertNotNull(koin.get<ContentFinishedDao>().getEntryForAssetId(10))
        // the backend's sum replaces the local one
        assertEquals(10, points.points)
        assertTrue(koin.get<ContentStatusProvider>().userContentFinishedIds.contains(10))
        assertNull(koin.get<UserContentDao>().getForAsset(10)!!.cookie)

        // A second finish of the same asset grants nothing: the local and the backend points both
        // stay at 10.
        contentManager.logContentProgress(10, 1.0, true, 10)
        assertEquals(10, points.points)
        assertEquals(10, backendRule.backend.pointsSum)

        // For the default user, progress and the finish are kept locally, but nothing reaches the
        // backend and the points stay unchanged.
        koin.get<DefaultLogin>().currentUserIsDefaultUser = true
        contentManager.logContentProgress(11, 1.0, true, 10)
        assertEquals(1.0, koin.get<UserContentDao>().getForAsset(11)!!.progress)
        assertNotNull(koin.get<ContentFinishedDao>().getEntryForAssetId(11))
        assertNull(backendRule.backend.userContents[11])
        assertFalse(backendRule.backend.finishedContents.containsKey(11))
        assertEquals(10, points.points)
    }

    @Test
    fun favouritesAreAddedAndRemovedInTheDatabaseAndTheBackend() {
        // Reads the table directly through Room's open helper. use closes the cursor, and the
        // sequence ends when moveToNext returns false.
        fun stored() = koin.get<LemonDatabase>().openHelper.readableDatabase.query("SELECT contentId FROM favorite").use {
            generateSequence { if (it.moveToNext()) it.getInt(0) else null }.toList()
        }
        contentManager.addContentAsFav(20)
        assertEquals(listOf(20), stored())
        assertEquals(setOf(20), backendRule.backend.favorites.keys)
        contentManager.removeContentAsFav(20)
        assertEquals(emptyList<Int>(), stored())
        assertTrue(backendRule.backend.favorites.isEmpty())
    }
}
