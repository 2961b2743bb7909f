/*
 * Opens a stored course or asset by its ID and routes it to the right screen. A main-thread
 * coroutine reads the record on the IO dispatcher. If the client config skips the detail page, the
 * asset is shown or downloaded directly. Otherwise the navigator is called for a course, a test, a
 * seminar detail or a generic content detail. Database work stays on IO, while navigation and
 * dialogs run on Main. The skip check runs before the type routing, so with that flag set, assets
 * never reach the test or seminar branches.
 */
package com.synotia.lemon.navigation

import android.text.format.DateUtils
import android.view.ViewGroup
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.content.CacheManager
import com.synotia.lemon.content.ContentManager
import com.synotia.lemon.content.DownloadHelper
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.network.NetworkState
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Content
import com.synotia.lemon.persistence.Course
import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.persistence.dao.CourseDao
import com.synotia.lemon.persistence.dao.QuestionDao
import com.synotia.lemon.persistence.dao.seminar.SeminarVenuesDao
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The LemonAssetNavigator provides a single method for opening assets.
 * [navigateToAsset] loads a Content by its ID and starts the appropriate navigation
 * based on its content type
 */
class LemonAssetNavigator(
    val lemonNavigator: LemonNavigator,
    val clientConfig: ClientConfig,
    private val cacheManager: CacheManager,
    private val contentManager: ContentManager,
    private val networkState: NetworkState,
    private val downloadHelper: DownloadHelper,
    private val assetDao: AssetDao,
    private val courseDao: CourseDao,
    private val questionDao: QuestionDao,
    private val seminarVenuesDao: SeminarVenuesDao
) {

    /**
     * Loads a Content (or a Course if [isCourse] is set) by its ID. Depending on
     * the content type, the course, test, seminar detail or content detail
     * navigation will be invoked
     */
    fun navigateToAsset(
        dialogOverlay: ViewGroup,
        parentName: String?,
        assetId: Int,
        ids: Array<Int>? = null,
        forcedOrder: Boolean? = null,
        isCourse: Boolean,
        referenceId: Int?
    ) {
        // The call returns at once. Everything below runs asynchronously on the main dispatcher
        // and suspends only for the IO reads.
        GlobalScope.launch(Dispatchers.Main) {
            // If the lookup returns null, the launch ends silently with no dialog and no
            // navigation.
            val content = (if (isCourse) {
                withContext(Dispatchers.IO) { courseDao.getCourse(assetId) }
            } else {
                withContext(Dispatchers.IO) { assetDao.getAsset(assetId) }
            }) ?: return@launch

            // A true result means the asset was already shown, downloaded or answered with an
            // offline dialog, so no screen is opened here.
            if (hasSkipDetail(dialogOverlay, content)) {
                return@launch
            }

            // Courses are opened with the passed assetId rather than an ID read from the loaded
            // record.
            if (content is Course) {
                lemonNavigator.navigateToCourse(parentName, assetId)
                return@launch
            }

            // Content that is neither a Course nor an Asset is ignored. The check also smart-casts
            // content so that contentType can be read.
            if (content !is Asset) {
                return@launch
            }
            when (content.contentType) {
                ContentType.TEST -> {
                    // A test without questions opens nothing and gives the user no feedback.
                    val questions = withContext(Dispatchers.IO) { questionDao.getQuestions(assetId) }
                    if (questions.isNotEmpty()) {
                        lemonNavigator.navigateToTest(content)
                    }
                }
                ContentType.SEMINAR_REFERENCE -> {
                    // Without a referenceId, a seminar reference does nothing.
                    val refId = referenceId ?: return@launch
                    withContext(Dispatchers.IO) {
                        // The current time is taken once, so every venue is compared against the
                        // same instant.
                        val now = Date()
                        // Only venues starting today or later are offered
                        val availableSeminarIds =
                            seminarVenuesDao.getAllWithSeminarId(refId)
                                .mapNotNull {
                                    // A venue that started earlier today is kept through isToday,
                                    // even though its start is before now. A venue from yesterday
                                    // is dropped.
                                    if (DateUtils.isToday(it.startDate.time) || it.startDate.after(now)) it.id else null
                                }

                        // The filtered IDs are computed on IO, but showing a screen or a dialog
                        // has to happen back on Main.
                        withContext(Dispatchers.Main) {
                            if (availableSeminarIds.isNotEmpty()) {
                                lemonNavigator.navigateToSeminarDetail(refId, availableSeminarIds, "")
                            } else {
                                PopupDialog.Builder(dialogOverlay.context, dialogOverlay)
                                    .title(R.string.alert_no_available_seminars_title)
                                    .body(R.string.alert_no_available_seminars_text)
                                    .primaryButton(R.string.button_ok) { }
                                    .show()
                            }
                        }
                    }
                }

                else -> {
                    // The ids and forcedOrder values are passed through unchanged together with
                    // the loaded asset's own id.
                    lemonNavigator.navigateToContentDetail(parentName, content.id, ids, forcedOrder)
                }
            }
        }
    }

    /**
     * Applies only when the skip flag is set and the content is an Asset, so courses always get
     * false. A fresh cached copy is shown directly. Otherwise an online device downloads it and
     * shows it in the callback, and an offline device gets a dialog.
     */
    private fun hasSkipDetail(overlayView: ViewGroup, content: Content) = when {
        clientConfig.hasSkipContentDetailPage && content is Asset -> {
            when {
                cacheManager.isCachedButNotOutdated(content) -> {
                    contentManager.showContent(content)
                }
                networkState.isOnline -> {
                    // The show callback runs after the download, but this method returns true
                    // right away without waiting.
                    downloadHelper.startDownload(overlayView, content) { contentManager.showContent(content) }
                }
                else -> {
                    PopupDialog.Builder(overlayView.context, overlayView)
                        .title(R.string.alert_no_internet_title)
                        .body(R.string.alert_no_internet_info)
                        .primaryButton(R.string.button_ok) { }
                        .show()
                }
            }
            // True is returned even when only the offline dialog was shown, so the caller stops in
            // all three cases.
            true
        }
        else -> {
            // With the flag off, or for non-asset content, the caller continues with normal
            // type-based navigation.
            false
        }
    }


}
