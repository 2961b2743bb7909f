/*
 * Drives LemonAssetNavigator by tapping items of a course grid in MainActivity. open() starts the
 * course, waits for the grid's adapter, settles, and discards one pending started intent. tap()
 * clicks a freshly built item view and settles. Results are read from the next started intent, the
 * dialog title under the dialog root, the cache and the database, and tests change config,
 * connectivity or tables between taps.
 */
package com.synotia.lemon.navigation

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.widget.Button
import android.widget.TextView
import com.synotia.lemon.BackendRule
import com.synotia.lemon.MainActivity
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.content.CacheManager
import com.synotia.lemon.course.CourseFragment
import com.synotia.lemon.dialog
import com.synotia.lemon.dialogRoot
import com.synotia.lemon.dialogTitle
import com.synotia.lemon.generic.GenericGridView
import com.synotia.lemon.koin
import com.synotia.lemon.nextStartedActivity
import com.synotia.lemon.persistence.LemonDatabase
import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.settle
import com.synotia.lemon.startMain
import com.synotia.lemon.text
import com.synotia.lemon.training.TrainingActivity
import com.synotia.lemon.util.DateFormatUtil
import com.synotia.lemon.waitUntil
import java.util.Date
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LemonAssetNavigatorTest {
    @get:Rule
    val backendRule = BackendRule()

    private fun open(courseId: Int): MainActivity {
        val activity = startMain(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra(MainActivity.EXTRA_COURSE_ID, courseId))
        waitUntil("the course screen") { activity.findViewById<GenericGridView>(R.id.asset_grid)?.adapter != null }
        settle()
        // Drops one intent started while opening, so that it is not taken for a tap's result. Only
        // one is dropped.
        nextStartedActivity()
        return activity
    }

    /** Taps the asset at [position] of the course grid. */
    private fun tap(activity: MainActivity, position: Int) {
        val grid = activity.findViewById<GenericGridView>(R.id.asset_grid)
        grid.adapter.getView(position, null, grid).performClick()
        settle()
    }

    /**
     * The popped intent is consumed even when it is not ACTION_VIEW and null is returned.
     */
    private fun viewed(): Intent? = nextStartedActivity()?.takeIf { it.action == Intent.ACTION_VIEW }

    private fun url(path: String) = backendRule.backend.url + path

    @Test
    fun aTestWithQuestionsOpensTheTestOneWithoutNothing() {
        val activity = open(1)
        tap(activity, 2)
        val started = nextStartedActivity()!!
        assertEquals(TrainingActivity::class.java.name, started.component!!.className)
        assertEquals(12, started.getIntExtra("EXTRA_CONTENT_ID", 0))

        // Raw SQL on the writable database removes the questions without going through a DAO.
        koin.get<LemonDatabase>().openHelper.writableDatabase.execSQL("DELETE FROM question WHERE contentId = 12")
        tap(activity, 2)
        assertNull(nextStartedActivity())
        assertNull(dialogTitle(dialogRoot(activity)))
    }

    @Test
    fun aSeminarReferenceOffersItsVenuesFromTodayOn() {
        val activity = open(2)
        tap(activity, 1)
        assertEquals("No seminars available", dialogTitle(dialogRoot(activity)))

        val day = TimeUnit.DAYS.toMillis(1)
        val tomorrow = Date(System.currentTimeMillis() + day)
        val db = koin.get<LemonDatabase>().openHelper.writableDatabase
        // startDate is stored as epoch milliseconds, the same unit Date.time gives.
        db.execSQL("INSERT INTO seminarVenue (id, seminarId, startDate) VALUES (?, ?, ?)", arrayOf<Any>(1, 5, System.currentTimeMillis() - 2 * day))
        db.execSQL("INSERT INTO seminarVenue (id, seminarId, startDate) VALUES (?, ?, ?)", arrayOf<Any>(2, 5, tomorrow.time))
        db.execSQL("INSERT INTO seminarVenue (id, seminarId, startDate) VALUES (?, ?, ?)", arrayOf<Any>(3, 6, tomorrow.time))
        tap(activity, 1)
        assertEquals("Seminar dates", dialogTitle(dialogRoot(activity)))
        // The body equals exactly one formatted date, so any extra venue would fail this.
        assertEquals(DateFormatUtil.format(tomorrow), dialog(dialogRoot(activity))!!.findViewById<TextView>(R.id.dialogBody).text.toString())
    }

    @Test
    fun otherAssetsOpenTheirDetailWhoseStartDownloadsThenOpens() {
        val activity = open(1)
        tap(activity, 0)
        waitUntil("the detail") { activity.findViewById<TextView>(R.id.content_title)?.text == "Safety rules" }
        assertEquals("Handbook", text(activity, R.id.content_subtitle))

        activity.findViewById<Button>(R.id.start_button).performClick()
        var opened: Intent? = null
        // Polls because the download runs asynchronously. Each round pops one intent and discards
        // any that is not a view.
        waitUntil("the PDF") { opened = viewed(); opened != null }
        assertEquals("application/pdf", opened!!.type)
        assertEquals("content://com.synotia.lemon.files/content/10.pdf", opened!!.data.toString())
        assertTrue(koin.get<CacheManager>().isCached(koin.get<AssetDao>().getAsset(10)!!))
    }

    @Test
    fun withSkipDetailAnAssetOpensFromTheCacheOrAfterItsDownloadOrSaysItIsOffline() {
        koin.get<ClientConfig>().hasSkipContentDetailPage = true
        val activity = open(1)
        tap(activity, 1)
        var opened: Intent? = null
        waitUntil("the video") { opened = viewed(); opened != null }
        assertEquals("content://com.synotia.lemon.files/content/11.mp4", opened!!.data.toString())

        // cached now: opened at once
        tap(activity, 1)
        // No wait is needed, because the cached video opens within the tap's settle.
        assertEquals("video/*", viewed()!!.type)

        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
        // Asset 10 at position 0 is not cached in this test, so the offline check applies to it.
        tap(activity, 0)
        assertNull(viewed())
        assertEquals("No internet connection", dialogTitle(dialogRoot(activity)))
    }

    @Test
    fun aCourseIdOpensTheCourseScreen() {
        val activity = open(1)
        koin.get<LemonAssetNavigator>().navigateToAsset(dialogRoot(activity), null, 2, null, null, true, null)
        waitUntil("course 2") { activity.findViewById<TextView>(R.id.titleTextView)?.text?.startsWith("Product Basics") == true }
        assertEquals(2, (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as CourseFragment).courseId)
        assertEquals(url("files/10.pdf"), koin.get<AssetDao>().getAsset(10)!!.contentUrl)
    }
}
