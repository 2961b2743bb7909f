/*
 * Opens assets and records what the user does with them. showContent launches a coroutine on the
 * main thread, reads the asset's saved progress on IO and picks a navigator route by content type;
 * links are logged as finished right after opening. logContentProgress stores progress locally,
 * sends it to the server unless the default user is signed in, awards points the first time
 * content finishes and then refreshes ContentStatusProvider. Favorite changes go to the server and
 * to the local table in the same call.
 */
package com.synotia.lemon.content

import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.ContentFinished
import com.synotia.lemon.persistence.Favorite
import com.synotia.lemon.persistence.UserContent
import com.synotia.lemon.persistence.dao.ContentFinishedDao
import com.synotia.lemon.persistence.dao.FavoriteDao
import com.synotia.lemon.persistence.dao.UserContentDao
import com.synotia.lemon.user.UserDataProvider
import com.synotia.lemon.util.toUTCTimeZone

import java.util.Date

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * Central content handler. Opens content, tracks the user's content progress and handles favorites.
 */
class ContentManager(private val networkManager: NetworkManager,
                     private val lemonNavigator: LemonNavigator,
                     private val contentFinishedDao: ContentFinishedDao,
                     private val userContentDao: UserContentDao,
                     private val favoriteDao: FavoriteDao,
                     private val contentStatusProvider: ContentStatusProvider,
                     private val cacheManager: CacheManager,
                     private val defaultUser: DefaultLogin,
                     private val userDataProvider: UserDataProvider) {

    /**
     * Reads the content details from the database and will try to open the asset target.
     */
    @Suppress("UNUSED_VARIABLE")
    fun showContent(asset: Asset, streamContent: Boolean = false) {

        // With GlobalScope the call returns at once and the work is not tied to any screen's
        // lifecycle; Main keeps the navigator calls on the UI thread.
        GlobalScope.launch(Dispatchers.Main) {

            val userContent = withContext(Dispatchers.IO) {
                // Null when the user has never opened this asset, and the routes below then pass
                // null progress on.
                userContentDao.getForAsset(asset.id)
            }

            when {
                asset.contentType == ContentType.PDF -> {
                    // If createFile yields no file, nothing opens. Progress is rounded for the
                    // viewer, e.g. 42.6 becomes 43.
                    cacheManager.createFile(asset)?.let { fileToDisplay ->
                        lemonNavigator.navigateToContentPdf(fileToDisplay, asset.points ?: 0,
                                asset.id,
                                userContent?.progress?.roundToInt(),
                                asset.contentTitle,
                                asset.contentInfo)
                    }
                }

                asset.contentType == ContentType.WBT ->
                    lemonNavigator.navigateToContentWBT(asset, userContent, asset.contentTitle)

                asset.contentType == ContentType.FEEDBACK ->
                    lemonNavigator.navigateToContentFeedback(asset, userContent, asset.contentTitle)

                asset.contentType == ContentType.VIDEO || asset.contentType == ContentType.AUDIO -> {

                    // Only audio gets a combined title, e.g. title "Intro" and info "Part 1" give
                    // "Intro | Part 1"; video passes null.
                    val fullTitle: String? = if (asset.contentType == ContentType.AUDIO) {
                        asset.contentTitle + " | " + asset.contentInfo
                    } else {
                        null
                    }

                    lemonNavigator.navigateToContentAudioVideo(asset, userContent, fullTitle, streamContent, asset.streamingUrl)
                }

                asset.contentType == ContentType.LINK -> {
                    Timber.d("----- external link: $asset")

                    // opening a link counts as finishing the content
                    asset.contentUrl?.let { url ->
                        lemonNavigator.navigateToContentLink(url)

                        // A suspend call is allowed here because this runs inside the coroutine.
                        // Progress is the file duration, or 1.0 when none is set, and finished is
                        // true. With no contentUrl nothing opens and nothing is logged.
                        logContentProgress(asset.id, asset.fileDuration?.toDouble()
                                ?: 1.0,
                                true,
                                asset.points ?: 0)
                    }
                }

                asset.contentType == ContentType.DOWNLOAD -> lemonNavigator.navigateToContentDownload(asset)

                else -> Timber.d("----- contentType: unknown! ${asset.contentTitle}")
            }
        }
    }

    /**
     * Logs the tracking of the content.
     *
     * @param contentId ID of the content
     * @param progress progress of the user for the asset
     * @param finished is completely seen
     * @param points points the user gains by watching the asset
     * @param cookieString cookie received from the web views
     */
    suspend fun logContentProgress(contentId: Int, progress: Double, finished: Boolean, points: Int, cookieString: String? = null) {
        Timber.d("---- logContentProgress (user) $progress $finished")
        // The whole body runs on IO, so the nested IO blocks and the DAO calls below all stay off
        // the main thread.
        withContext(Dispatchers.IO) {
            // Read before anything is written, so the check further down sees whether the content
            // was finished on an earlier call.
            val contentFinished = withContext(Dispatchers.IO) { contentFinishedDao.getEntryForAssetId(contentId) }

            val newUserContent = withContext(Dispatchers.IO) {
                // An existing row keeps its vote, rating dialog flag and ids and gets the new
                // progress, cookie and seen time; otherwise a new row uses the content id as its
                // own id.
                userContentDao.getForAsset(contentId)?.copy(progress = progress, cookie = cookieString, seenDate = toUTCTimeZone(Date()))
                        ?: emptyUserContent(contentId, progress)
            }

            // update server and local entity
            if (!defaultUser.currentUserIsDefaultUser) {
                // The default user's progress stays on the device only.
                withContext(Dispatchers.IO) {
                    networkManager.sendContentProgress(contentId, progress, cookieString)
                }
            }
            userContentDao.insert(newUserContent)

            // Points are awarded once per asset: a later finished call finds the entry and skips
            // this.
            if (finished && contentFinished == null) {
                markContentAsFinished(contentId, points)
            }

            contentStatusProvider.update()
        }
    }

    fun getEntryForAssetId(id: Int) = contentFinishedDao.getEntryForAssetId(id)

    /**
     * Adds a content as favorite.
     */
    @Suppress("UNUSED_VARIABLE")
    fun addContentAsFav(contentId: Int) {
        networkManager.addContentAsFavorite(contentId)
        // The id is the millisecond clock narrowed by toInt, which keeps only its low 32 bits.
        favoriteDao.insert(Favorite(System.currentTimeMillis().toInt(), -1, contentId, Date()))
    }

    /**
     * Removes a content as favorite.
     */
    @Suppress("UNUSED_VARIABLE")
    fun removeContentAsFav(contentId: Int) {
        networkManager.removeContentAsFavorite(contentId)
        favoriteDao.delete(contentId)
    }

    /**
     * Marks an asset as finished by the user.
     *
     * @param contentId content ID of the asset that should be marked as finished
     * @param points points to receive
     */
    private fun markContentAsFinished(contentId: Int, points: Int) {
        // This insert also runs for the default user, so the finished state is kept locally even
        // without a server call.
        contentFinishedDao.insert(ContentFinished(0, 0, contentId, courseId = null, rating = 0.0, createdDate = Date(), finished = true))

        if (!defaultUser.currentUserIsDefaultUser) {
            Timber.d("----- markContentAsFinished: $contentId")
            // Points go up locally first, and a server reply with newPointsSum then overrides
            // them, e.g. 100 plus 20 shows 120, then a server sum of 130 replaces it.
            userDataProvider.points += points
            val content = networkManager.markContentAsFinished(contentId)
            content?.newPointsSum?.let { newPointsSum ->
                userDataProvider.points = newPointsSum
            }
        }
    }

    /**
     * Returns an empty [UserContent] object, filled with [contentId] and [progress].
     */
    private fun emptyUserContent(contentId: Int, progress: Double) =
            UserContent(contentId = contentId, id = contentId, courseId = null, progress = progress, vote = null,
                    cookie = null, seenDate = toUTCTimeZone(Date()), ratingDialogSeen = false, createdDate = Date())

    companion object {
        const val REQ_WBT = 1001
        const val REQ_VIDEO = 1002
        const val REQ_LINK = 1003
    }
}
