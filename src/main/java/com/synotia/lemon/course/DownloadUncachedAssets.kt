/*
 * Starts a dialog-driven download of the course assets not yet in the cache. It hands a
 * ContentDownloadCallback the full asset list, the course, the user contents and the finished
 * chapters.
 */
package com.synotia.lemon.course

import android.view.ViewGroup
import com.synotia.cipadidas.R
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Course
import com.synotia.lemon.persistence.UserContent

internal fun CourseFragment.downloadUncachedAssets(
    assets: List<Asset>,
    course: Course,
    userContents: Map<Int, UserContent>,
    finishedChapters: Set<Int>
) {
    // Keeps only assets that are both uncached and cacheable. If every asset is already cached, an
    // empty list is still passed to download.
    val assetsToDownload = assets.filter {
        !cacheManager.isCached(it) && cacheManager.canCache(it)
    }
    // The dialog is attached to the activity's dialogRoot view, so the fragment must be attached
    // to an activity or requireActivity throws.
    downloadDialogManager.download(
        assetsToDownload,
        requireActivity().findViewById<ViewGroup>(R.id.dialogRoot),
        ContentDownloadCallback(
            this@downloadUncachedAssets,
            course,
            assets,
            userContents,
            finishedChapters
        )
    )
}
