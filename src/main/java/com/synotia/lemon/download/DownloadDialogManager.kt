/*
 * Runs a batch of downloads on the main dispatcher under one dialog that counts them. Each file is
 * fetched in turn by DownloadHelper.download. The batch is kept as a Deferred, so
 * handleForegroundDownloads can later wait for it and show its own dialog while it is still
 * running. Only the latest batch is kept; each call to download replaces the reference.
 */
package com.synotia.lemon.download

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import com.synotia.lemon.R
import com.synotia.lemon.content.DownloadHelper
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.persistence.Asset
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

/**
 * Downloads in the foreground: one after another under one dialog that counts them.
 */
class DownloadDialogManager(private val downloadHelper: DownloadHelper) {
    /**
     * Null until the first batch starts; afterwards it holds the latest batch, finished or not.
     */
    private var foregroundDownload: Deferred<Boolean>? = null

    fun download(assets: List<Asset>, overlay: ViewGroup, callback: () -> Unit) {
        val context = overlay.context
        val progress = TextView(context)
        val dialog = PopupDialog.Builder(context, overlay)
            .title(R.string.download_title)
            .customView(progress)
            .isCancelable(false)
            .show()
        foregroundDownload = GlobalScope.async(Dispatchers.Main) {
            var allDownloaded = true
            assets.forEachIndexed { index, asset ->
                progress.text = context.getString(R.string.download_progress, index + 1, assets.size)
                // download is called before the &&, so a failure doesn't skip the remaining
                // assets. For example, results true, false, true leave allDownloaded false.
                allDownloaded = downloadHelper.download(asset) && allDownloaded
            }
            dialog.close()
            // The batch dialog is closed before any error dialog, and the callback runs whether or
            // not every download succeeded.
            if (!allDownloaded) downloadHelper.showError(overlay)
            callback()
            // This is the Deferred's value, which handleForegroundDownloads reads.
            allDownloaded
        }
    }

    /**
     * Waits for a foreground download that is still running, with its dialog in [view], then calls
     * back with whether every foreground download went through (true when none ran).
     */
    suspend fun handleForegroundDownloads(view: ViewGroup, activity: Activity, callback: suspend (Boolean) -> Unit) {
        // Read once into a local, so the checks and the await all use the same batch even if a new
        // download replaces the field meanwhile.
        val download = foregroundDownload
        val allDownloaded = when {
            download == null -> true
            // A batch still running is awaited behind a waiting dialog, which is closed once await
            // returns.
            download.isActive -> {
                val dialog = PopupDialog.Builder(activity, view)
                    .title(R.string.download_title)
                    .body(R.string.download_wait)
                    .isCancelable(false)
                    .show()
                download.await().also { dialog.close() }
            }
            else -> download.await()
        }
        callback(allDownloaded)
    }
}
