/*
 * Lets code without an activity navigate, by tracking the current activity through lifecycle
 * callbacks registered in init. App screens are fragments swapped into navHostFragment of that
 * activity, and training goes to TrainingActivity. Files and links are handed to other apps as
 * ACTION_VIEW intents; local files go out as FileProvider content URIs. With no current activity
 * the calls do nothing, except fileUri, which throws.
 */
package com.synotia.lemon.navigation

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.synotia.lemon.R
import com.synotia.lemon.certificate.CertificatesFragment
import com.synotia.lemon.content.CacheManager
import com.synotia.lemon.content.ContentDetailFragment
import com.synotia.lemon.course.CourseFragment
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Course
import com.synotia.lemon.persistence.UserContent
import com.synotia.lemon.persistence.dao.seminar.SeminarVenuesDao
import com.synotia.lemon.training.TrainingActivity
import com.synotia.lemon.util.DateFormatUtil
import java.io.File
import timber.log.Timber

/**
 * Navigates from the activity in front: the app's own screens are shown in the main activity, what
 * the platform opens goes out as a view intent.
 */
class LemonNavigator(application: Application,
                     private val cacheManager: CacheManager,
                     private val seminarVenuesDao: SeminarVenuesDao) : Application.ActivityLifecycleCallbacks {
    /**
     * Set when an activity is created or resumed, and cleared only when that same activity is
     * destroyed. A paused or stopped activity stays current until another is created or resumed.
     */
    private var currentActivity: Activity? = null

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    /**
     * parentName goes into the course fragment's arguments along with the course id.
     */
    fun navigateToCourse(parentName: String?, courseId: Int) =
        show(CourseFragment().apply { arguments = CourseFragment.argsFor(parentName, courseId) })

    /**
     * Only the content id, the id list and the forced order go into the fragment's arguments.
     */
    fun navigateToContentDetail(parentName: String?, contentId: Int, ids: Array<Int>?, forcedOrder: Boolean?) =
        show(ContentDetailFragment().apply { arguments = ContentDetailFragment.argsFor(contentId, ids, forcedOrder) })

    fun navigateToCertificates() = show(CertificatesFragment())

    fun navigateToTraining(course: Course, training: Boolean) {
        currentActivity?.let { it.startActivity(TrainingActivity.intentForCourse(it, course.id, training)) }
    }

    fun navigateToTest(asset: Asset) {
        currentActivity?.let { it.startActivity(TrainingActivity.intentForContent(it, asset.id)) }
    }

    /**
     * The PDF opens in whichever app handles application/pdf, through a content URI for the file.
     */
    fun navigateToContentPdf(file: File, points: Int, contentId: Int, progress: Int?, title: String, info: String?) =
        view(fileUri(file), "application/pdf")

    /**
     * Opens the asset's URL in another app; a null URL does nothing.
     */
    fun navigateToContentWBT(asset: Asset, userContent: UserContent?, title: String) = view(asset.contentUrl)

    fun navigateToContentFeedback(asset: Asset, userContent: UserContent?, title: String) = view(asset.contentUrl)

    fun navigateToContentDownload(asset: Asset) = view(asset.contentUrl)

    fun navigateToContentLink(url: String) = view(url)

    /** Streams from [streamingUrl], or plays the cached file. */
    fun navigateToContentAudioVideo(asset: Asset, userContent: UserContent?, title: String?, streamContent: Boolean, streamingUrl: String?) {
        // Streaming opens streamingUrl in another app; a null streamingUrl does nothing.
        if (streamContent) {
            view(streamingUrl)
        } else {
            cacheManager.createFile(asset)?.let { view(fileUri(it), if (asset.contentType == ContentType.AUDIO) "audio/*" else "video/*") }
        }
    }

    /** The dates of the seminar's venues [venueIds] in a dialog. */
    fun navigateToSeminarDetail(seminarId: Int, venueIds: List<Int>, title: String) {
        val activity = currentActivity ?: return
        // The seminar's venues are narrowed to venueIds, and their start dates are joined one per
        // line. For example, venues 1, 2, 3 with venueIds [1, 3] list two dates.
        val dates = seminarVenuesDao.getAllWithSeminarId(seminarId).filter { it.id in venueIds }
            .joinToString("\n") { DateFormatUtil.format(it.startDate) }
        // An empty title falls back to the default seminar dates title.
        PopupDialog.Builder(activity, activity.findViewById<ViewGroup>(R.id.dialogRoot))
            .title(title.ifEmpty { activity.getString(R.string.seminar_dates_title) })
            .body(dates)
            .primaryButton(R.string.button_ok) { }
            .show()
    }

    private fun show(fragment: Fragment) {
        // Only a FragmentActivity has a supportFragmentManager; any other current activity ignores
        // the call.
        val fragmentManager = (currentActivity as? FragmentActivity)?.supportFragmentManager ?: return
        val transaction = fragmentManager.beginTransaction().replace(R.id.navHostFragment, fragment)
        // The first fragment placed in an empty container isn't put on the back stack, so Back
        // from it leaves the activity instead of showing an empty container. Each later screen is
        // added, so Back returns to the previous one.
        if (fragmentManager.findFragmentById(R.id.navHostFragment) != null) transaction.addToBackStack(null)
        transaction.commit()
    }

    private fun fileUri(file: File): Uri =
        FileProvider.getUriForFile(currentActivity ?: throw IllegalStateException("No activity"), FILE_AUTHORITY, file)

    private fun view(url: String?) = url?.let { view(Uri.parse(it), null) }

    private fun view(uri: Uri, type: String?) {
        val activity = currentActivity ?: return
        // The read grant lets the receiving app open FileProvider content URIs.
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, type).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Timber.w(e, "nothing opens %s", uri)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Compared by identity, so destroying an older activity after a newer one has become
        // current keeps the newer one.
        if (currentActivity === activity) currentActivity = null
    }

    /**
     * The remaining callbacks don't change which activity is current.
     */
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    private companion object {
        const val FILE_AUTHORITY = "com.synotia.lemon.files"
    }
}
