/*
 * Drives the course screen, a CourseFragment inside MainActivity, under Robolectric against the
 * backend rule. open() starts the activity for a course id, or with no intent for the launcher's
 * default. It then waits until the asset grid has an adapter and settles. Tests then read views,
 * click buttons and pop the next started intent, or look for the dialog added to the course root.
 * ClientConfig is a single instance that tests change before opening a new activity. Some tests
 * call fragment members directly: course, enableCertifyButton and updateCourse.
 */
package com.synotia.lemon.course

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.synotia.lemon.BackendRule
import com.synotia.lemon.MainActivity
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.content.CacheManager
import com.synotia.lemon.content.ContentStatusProvider
import com.synotia.lemon.dialog
import com.synotia.lemon.dialogRoot
import com.synotia.lemon.dialogTitle
import com.synotia.lemon.ext.CertificatePointThreshHold
import com.synotia.lemon.generic.GenericGridView
import com.synotia.lemon.koin
import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.nextStartedActivity
import com.synotia.lemon.persistence.ContentFinished
import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.persistence.dao.CertificateDao
import com.synotia.lemon.persistence.dao.ContentFinishedDao
import com.synotia.lemon.settle
import com.synotia.lemon.startMain
import com.synotia.lemon.text
import com.synotia.lemon.training.TrainingActivity
import com.synotia.lemon.waitUntil
import java.time.Duration
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CourseScreenTest {
    @get:Rule
    val backendRule = BackendRule()
    /**
     * Changes to this config only affect activities opened after the change.
     */
    private val config = koin.get<ClientConfig>()

    private fun open(courseId: Int? = null): MainActivity {
        // A null course id gives a null intent, so startMain gets no extra and the screen shows
        // the launcher's default course.
        val intent = courseId?.let { Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra(MainActivity.EXTRA_COURSE_ID, it) }
        val activity = startMain(intent)
        // An adapter on the asset grid is the sign that the course has loaded.
        waitUntil("the course screen") { activity.findViewById<GenericGridView>(R.id.asset_grid)?.adapter != null }
        settle()
        return activity
    }

    /**
     * The cast throws if the nav host shows any other fragment.
     */
    private fun fragment(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as CourseFragment

    private fun button(activity: MainActivity, id: Int) = activity.findViewById<Button>(id)

    /**
     * The course screen's root, which the dialog helpers search.
     */
    private fun courseRoot(activity: MainActivity) = activity.findViewById<android.view.ViewGroup>(R.id.root)

    /**
     * Builds a fresh item view for each position, with no recycled view, and reads its asset
     * title.
     */
    private fun assetTitles(activity: MainActivity) = activity.findViewById<GenericGridView>(R.id.asset_grid).let { grid ->
        (0 until grid.adapter.count).map { grid.adapter.getView(it, null, grid).findViewById<TextView>(R.id.assetTitle).text.toString() }
    }

    /**
     * The popped intent is consumed even when it is not for TrainingActivity, so such an intent is
     * lost to later reads.
     */
    private fun startedTraining(): Intent? = nextStartedActivity()?.takeIf { it.component?.className == TrainingActivity::class.java.name }

    @Test
    fun theLauncherShowsTheFirstCourse() {
        val activity = open()
        assertEquals("Workplace Safety", text(activity, R.id.titleTextView))
        assertEquals("Basics for every employee", text(activity, R.id.subheaderTextView))
        assertEquals("Learn the rules that keep you safe.\nFinish every content, then certify.", text(activity, R.id.contentDescription))
        assertEquals(listOf("Safety rules", "Fire drill", "Safety quiz", "Safety portal"), assetTitles(activity))
    }

    @Test
    fun trainAndCertifyButtonsFollowTheQuestionsAndTheConfig() {
        open(1).let {
            assertEquals(View.VISIBLE, button(it, R.id.train_button).visibility)
            assertEquals(View.VISIBLE, button(it, R.id.certify_button).visibility)
        }
        // course 2 has no questions
        open(2).let {
            assertEquals(View.GONE, button(it, R.id.train_button).visibility)
            assertEquals(View.GONE, button(it, R.id.certify_button).visibility)
        }
        config.hasNoTrainButtonOnNoQuestions = false
        config.hasNoCertifyButtonOnNoQuestions = false
        open(2).let {
            assertEquals(View.VISIBLE, button(it, R.id.train_button).visibility)
            assertEquals(View.VISIBLE, button(it, R.id.certify_button).visibility)
        }
    }

    @Test
    fun theTrainClickStartsTheTrainingButTheDefaultUserIsShownTheBlockedMessage() {
        val activity = open(1)
        button(activity, R.id.train_button).performClick()
        // Comparing with true fails when no training was started, because the safe call then gives
        // null.
        assertEquals(true, startedTraining()?.getBooleanExtra("EXTRA_IS_TRAINING", false))

        koin.get<DefaultLogin>().currentUserIsDefaultUser = true
        // A new activity is opened after the flag change so that the screen reads the default-user
        // state again.
        val guest = open(1)
        button(guest, R.id.train_button).performClick()
        assertNull(startedTraining())
        assertEquals(guest.getString(R.string.error_default_user_blocked_train_button),
            dialogRoot(guest).findViewById<TextView>(R.id.dialogBody).text.toString())
    }

    @Test
    fun aForcedOrderCoursesCertifyClickShowsTheNoticeFirst() {
        // Without this, course 2 would show no certify button at all.
        config.hasNoCertifyButtonOnNoQuestions = false
        val forced = open(2)
        button(forced, R.id.certify_button).performClick()
        assertNull(startedTraining())
        assertEquals("Certification", dialogTitle(courseRoot(forced)))
        dialog(courseRoot(forced))!!.findViewById<Button>(R.id.dialogPositiveBtn).performClick()
        // The default of true makes a missing extra fail the check, so false must really be sent.
        assertEquals(false, startedTraining()?.getBooleanExtra("EXTRA_IS_TRAINING", true))

        val free = open(1)
        button(free, R.id.certify_button).performClick()
        assertNotNull(startedTraining())
    }

    @Test
    fun withTheDelayedLoadAnEarlyClickDoesNothingAndLeavingWithinTheDelayDoesNotCrash() {
        config.hasSkipContentDetailPage = true
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra(MainActivity.EXTRA_COURSE_ID, 1)
        fun buttonsShown(activity: MainActivity) =
            waitUntil("the buttons") { activity.findViewById<Button>(R.id.certify_button)?.visibility == View.VISIBLE }
        val activity = startMain(intent)
        buttonsShown(activity)
        button(activity, R.id.train_button).performClick()
        button(activity, R.id.certify_button).performClick()
        // Neither of the two early clicks started a training.
        assertNull(startedTraining())
        waitUntil("the course") { activity.findViewById<GenericGridView>(R.id.asset_grid).adapter != null }
        button(activity, R.id.train_button).performClick()
        assertNotNull(startedTraining())

        val crashes = mutableListOf<Throwable>()
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        // Collects exceptions that reach this thread's uncaught handler, which the finally block
        // puts back.
        thread.setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            val left = startMain(intent)
            buttonsShown(left)
            // commitNow removes the fragment at once, before any delayed work has run.
            left.supportFragmentManager.beginTransaction().remove(fragment(left)).commitNow()
            // Advances the main looper by one second, so that work posted with a delay runs after
            // the fragment is gone.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            settle()
        } finally {
            thread.uncaughtExceptionHandler = handler
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun pointsButtonPublishEndTitleAndLoadAllWhileSomethingIsNotCached() {
        val first = open(1)
        assertEquals("125 points to collect", button(first, R.id.pointsTextView).text.toString())
        assertTrue(button(first, R.id.loadAllButton).isEnabled)

        val second = open(2)
        assertTrue(text(second, R.id.titleTextView).startsWith("Product Basics (available until "))

        val cacheManager = koin.get<CacheManager>()
        // Writing cache files for assets 10 and 11 is enough here to disable load-all. createFile
        // returning null fails the test.
        for (id in listOf(10, 11)) cacheManager.createFile(koin.get<AssetDao>().getAsset(id)!!)!!.writeText("cached")
        // Set before opening the third activity, so that only this one hides the points.
        config.hidePointsCollectableInFolder = true
        val cached = open(1)
        assertFalse(button(cached, R.id.loadAllButton).isEnabled)
        assertEquals(View.GONE, button(cached, R.id.pointsTextView).visibility)
    }

    @Test
    fun handleCertificateIssuesTheCertificateOnlyWhenItsRulesHold() {
        // course 1 asks for right answers: nothing is issued on opening it
        open(1)
        assertTrue(backendRule.backend.certificates.isEmpty())

        // course 2 needs no answers and keeps a forced order: opening it issues the certificate
        val second = open(2)
        assertEquals("Certificate", dialogTitle(courseRoot(second)))
        assertNotNull(koin.get<CertificateDao>().getByCourseId(2))

        // a valid certificate is not issued again
        open(2)
        assertEquals(1, backendRule.backend.certificates.size)

        config.certificatesElement = false
        // With the local certificates gone, only the disabled flag can be what keeps the count at
        // 1.
        koin.get<CertificateDao>().deleteAll()
        open(2)
        assertEquals(1, backendRule.backend.certificates.size)
    }

    @Test
    fun enableCertifyButtonsRules() {
        // Arguments are read by position here. Outside a forced order, false in the first or
        // second place disables the button, and so does a missing threshold. In a forced order,
        // true in the third place or a reached threshold is needed, so (true, true, false, zero)
        // becomes false.
        val fragment = fragment(open(1))
        val zero = CertificatePointThreshHold(threshHoldIsZero = true, threshHoldReached = false)
        val missing = CertificatePointThreshHold(threshHoldIsZero = false, threshHoldReached = false)
        val reached = CertificatePointThreshHold(threshHoldIsZero = false, threshHoldReached = true)
        assertTrue(fragment.enableCertifyButton(true, true, false, zero))
        assertTrue(fragment.enableCertifyButton(true, true, false, reached))
        assertFalse(fragment.enableCertifyButton(true, true, true, missing))
        assertFalse(fragment.enableCertifyButton(false, true, true, zero))
        assertFalse(fragment.enableCertifyButton(true, false, true, zero))

        // course is replaced on the fragment, and only the calls below see the copy.
        fragment.course = fragment.course.copy(forcedOrder = true)
        assertFalse(fragment.enableCertifyButton(true, true, false, zero))
        assertTrue(fragment.enableCertifyButton(true, true, true, zero))
        assertTrue(fragment.enableCertifyButton(true, true, false, reached))

        // This copy keeps forcedOrder true. With minRightAnswersForCert at 0, the call that just
        // passed now fails.
        fragment.course = fragment.course.copy(minRightAnswersForCert = 0)
        assertFalse(fragment.enableCertifyButton(true, true, true, zero))
    }

    @Test
    fun loadAllDownloadsWhatIsNotCachedOnlineAndSaysSoOffline() {
        val activity = open(1)
        button(activity, R.id.loadAllButton).performClick()
        // The button turning disabled is taken as the end of the downloads.
        waitUntil("the downloads") { !button(activity, R.id.loadAllButton).isEnabled }
        val cacheManager = koin.get<CacheManager>()
        assertEquals("placeholder of files/10.pdf\n", cacheManager.createFile(koin.get<AssetDao>().getAsset(10)!!)!!.readText())
        assertTrue(cacheManager.isCached(koin.get<AssetDao>().getAsset(11)!!))
        assertNull(dialogTitle(dialogRoot(activity)))

        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
        // Deleting asset 10's file makes the course uncached again, so the button stays usable.
        cacheManager.createFile(koin.get<AssetDao>().getAsset(10)!!)!!.delete()
        val offline = open(1)
        button(offline, R.id.loadAllButton).performClick()
        settle()
        assertEquals("No internet connection", dialogTitle(dialogRoot(offline)))
    }

    @Test
    fun updateCourseLocksAForcedOrderAndFinishesTheCourseOnceEveryAssetIsFinished() {
        val activity = open(2)
        val fragment = fragment(activity)
        fun update() {
            val job = GlobalScope.launch(Dispatchers.Main) { fragment.updateCourse(this) }
            waitUntil("updateCourse") { job.isCompleted }
        }
        update()
        val assets = koin.get<ContentStatusProvider>().getAssetListForCourse(2).map { it.id }
        val grid = activity.findViewById<GenericGridView>(R.id.asset_grid)
        assertEquals(listOf(false, true, true, true), (0 until grid.adapter.count).map { (grid.adapter.getItem(it) as com.synotia.lemon.persistence.Asset).disabled })
        assertFalse(button(activity, R.id.train_button).isEnabled)
        assertTrue(backendRule.backend.finishedCourses.isEmpty())

        // Each of the course's assets gets a finished row, and update() then makes the status
        // provider read them.
        for (id in assets) koin.get<ContentFinishedDao>().insert(ContentFinished(0, 0, id, null, 0.0, Date(), true))
        koin.get<ContentStatusProvider>().update()
        koin.get<CertificateDao>().deleteAll()
        val root = courseRoot(activity)
        // Removes every child after the first, so that only dialogs added by the next update are
        // found at the end.
        while (root.childCount > 1) root.removeViewAt(root.childCount - 1)
        update()
        assertEquals(listOf(false, false, false, false), (0 until grid.adapter.count).map { (grid.adapter.getItem(it) as com.synotia.lemon.persistence.Asset).disabled })
        assertEquals(setOf(2), backendRule.backend.finishedCourses.keys)
        assertNotNull(koin.get<ContentFinishedDao>().getForCourse(2))
        assertTrue((0 until root.childCount).any { root.getChildAt(it).findViewById<TextView>(R.id.dialogTitle)?.text == "Your points" })
    }
}
