/*
 * Robolectric tests of the certificates screen, run against the LearningBackend that BackendRule
 * starts. Each test starts MainActivity, waits for the first course and stores certificates
 * directly in CertificateDao. It then opens the screen through the options menu and checks each
 * cell's three status signs and what tapping them shows. Expiry dates are relative to the current
 * time: a positive day count lies in the future and a negative one in the past. Dialogs are found
 * by their title view inside the activity's dialog root.
 */
package com.synotia.lemon.certificate

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.synotia.lemon.BackendRule
import com.synotia.lemon.MainActivity
import com.synotia.lemon.R
import com.synotia.lemon.dialog
import com.synotia.lemon.dialogRoot
import com.synotia.lemon.dialogTitle
import com.synotia.lemon.generic.GenericGridView
import com.synotia.lemon.koin
import com.synotia.lemon.persistence.Certificate
import com.synotia.lemon.persistence.dao.CertificateDao
import com.synotia.lemon.profile.FullScreenImageActivity
import com.synotia.lemon.settle
import com.synotia.lemon.startMain
import com.synotia.lemon.waitUntil
import java.util.Date
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CertificatesScreenTest {
    @get:Rule
    val backendRule = BackendRule()
    private lateinit var activity: MainActivity

    /**
     * Resets Glide's global instance after each test, so the next test starts with a new one.
     */
    @After
    fun tearDownGlide() = Glide.tearDown()

    /**
     * validUntil is now plus the given days. The thumbnail URL ends in id_thumb.png and the full
     * image URL in id.png under the backend's certificates path.
     */
    private fun certificate(id: Int, courseId: Int, days: Int, warning: Boolean, valid: Boolean) = Certificate(id, courseId, null,
        Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(days.toLong())), warning, valid,
        backendRule.backend.url + "certificates/${id}_thumb.png", backendRule.backend.url + "certificates/$id.png")

    /** Opens the certificates screen with [certificates] stored; its cells in list order. */
    private fun open(vararg certificates: Certificate): List<CertVH> {
        activity = startMain()
        waitUntil("the first course") { activity.findViewById<GenericGridView>(R.id.asset_grid)?.adapter != null }
        // Stored once the main screen shows its first course, so the rows exist before the
        // certificates screen is opened.
        koin.get<CertificateDao>().insertAll(certificates.toList())
        // The options menu is inflated into a MenuBuilder so the certificates item can be selected
        // without a toolbar.
        val menu = MenuBuilder(activity)
        activity.onCreateOptionsMenu(menu)
        activity.onOptionsItemSelected(menu.findItem(R.id.menuCertificates))
        // With no certificates the list still has one cell, so at least one view holder is
        // awaited.
        val count = maxOf(certificates.size, 1)
        // Waits until the adapter holds all stored certificates and every expected cell has a view
        // holder, so the cells exist before they are returned.
        waitUntil("the list") {
            val list = activity.findViewById<RecyclerView?>(R.id.certificatesList)
            (list?.adapter as CertificateAdapter?)?.certificates?.size == certificates.size &&
                (0 until count).all { list?.findViewHolderForAdapterPosition(it) != null }
        }
        val list = activity.findViewById<RecyclerView>(R.id.certificatesList)
        return (0 until count).map { list.findViewHolderForAdapterPosition(it) as CertVH }
    }

    /**
     * Visibilities in the order warning sign, stop sign, not-synced mark.
     */
    private fun signs(cell: CertVH) = listOf(cell.warningSign, cell.stopSign, cell.notSynced).map { it.visibility }

    /**
     * Clicks the view and returns the title of the dialog that appears on top.
     */
    private fun tapped(sign: View): String? {
        sign.performClick()
        waitUntil("a dialog") { dialogTitle(dialogRoot(activity)) != null }
        return dialogTitle(dialogRoot(activity))
    }

    /**
     * Renewal counts as offered when the dialog's positive button layout is visible.
     */
    private fun renewOffered() = dialog(dialogRoot(activity))!!.findViewById<View>(R.id.dialogPositiveBtnLayout).visibility == View.VISIBLE

    @Test
    fun withoutCertificatesOnePlaceholderCellIsShown() {
        val cell = open().single()
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), signs(cell))
        assertEquals(View.VISIBLE, cell.imageView.visibility)
    }

    @Test
    fun aValidCertificateShowsItsThumbnailAndATapOpensItsImage() {
        // For a valid certificate the stop sign is INVISIBLE rather than GONE.
        val cell = open(certificate(1, 1, 100, warning = false, valid = true)).single()
        assertEquals(listOf(View.GONE, View.INVISIBLE, View.GONE), signs(cell))
        // The click is made only after the thumbnail has loaded.
        waitUntil("the thumbnail") { cell.imageView.drawable != null }
        cell.itemView.performClick()
        // The click starts FullScreenImageActivity with the full image URL, not the thumbnail.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(FullScreenImageActivity::class.java.name, opened.component!!.className)
        assertEquals(backendRule.backend.url + "certificates/1.png", opened.getStringExtra("EXTRA_URL"))
    }

    @Test
    fun aCertificateInItsWarningPeriodOffersRenewalWhileItsCourseIsStored() {
        // Both certificates are in the warning period. Only the one whose course the backend
        // provides, course 1, should offer renewal.
        val cells = open(certificate(2, 1, 20, warning = true, valid = true), certificate(3, 99, 5, warning = true, valid = true))
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE, View.GONE), signs(cells[0]))
        // The cell whose course 99 is not stored still shows the warning dialog, but without the
        // renew button.
        assertEquals("Certificate expires soon", tapped(cells[1].warningSign))
        assertTrue(!renewOffered())
        // Clears the first dialog so the next title lookup finds only the new one.
        dialogRoot(activity).removeAllViews()
        assertEquals("Certificate expires soon", tapped(cells[0].warningSign))
        assertTrue(renewOffered())
        // Confirming renewal opens the course screen, which is recognised by its title.
        dialog(dialogRoot(activity))!!.findViewById<View>(R.id.dialogPositiveBtn).performClick()
        waitUntil("the course") { activity.findViewById<TextView>(R.id.titleTextView)?.text == "Workplace Safety" }
    }

    @Test
    fun anExpiredCertificateShowsTheStopSignAndOffersRenewalWhileItsCourseIsStored() {
        // Expired certificates: validUntil lies in the past and valid is false. Course 98 is not
        // stored, course 2 is.
        val cells = open(certificate(4, 2, -1, warning = false, valid = false), certificate(5, 98, -2, warning = false, valid = false))
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), signs(cells[0]))
        assertEquals("Certificate expired", tapped(cells[1].stopSign))
        assertTrue(!renewOffered())
        dialogRoot(activity).removeAllViews()
        assertEquals("Certificate expired", tapped(cells[0].stopSign))
        dialog(dialogRoot(activity))!!.findViewById<View>(R.id.dialogPositiveBtn).performClick()
        // Only the start of the title is checked for this course.
        waitUntil("the course") { activity.findViewById<TextView>(R.id.titleTextView)?.text?.startsWith("Product Basics") == true }
    }

    @Test
    fun offlineACertificateWhoseImageIsNotHereIsNotSynced() {
        // Opens the screen once online with a settle so pending loads finish, then reopens the
        // same certificate with no active network.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val cells = open(certificate(6, 1, 100, warning = false, valid = true)).also { settle() }
        assertEquals(View.GONE, cells.single().notSynced.visibility)
        // A null active network makes the app see itself as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val offline = open(certificate(6, 1, 100, warning = false, valid = true)).single()
        assertEquals(View.VISIBLE, offline.notSynced.visibility)
        // Offline, tapping the cell gives the online-only dialog, whose body names the
        // certificate's course.
        assertEquals("Only available online", tapped(offline.itemView))
        assertEquals("The certificate for Workplace Safety can only be shown while you are online.",
            dialog(dialogRoot(activity))!!.findViewById<TextView>(R.id.dialogBody).text.toString())
    }
}
