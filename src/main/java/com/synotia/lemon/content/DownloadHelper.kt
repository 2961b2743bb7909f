/*
 * Downloads an asset's file into the cache file that CacheManager names. download does the IO and
 * reports success; startDownload wraps it in a blocking dialog and acts on the result. Data goes
 * to a ".part" file first and is renamed only after the whole stream is copied. A failed or
 * interrupted download therefore never leaves a partial file under the cache name that isCached
 * would accept.
 */
package com.synotia.lemon.content

import android.view.ViewGroup
import com.synotia.lemon.R
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.persistence.Asset
import java.io.File
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Downloads an asset's file into its cache file.
 */
class DownloadHelper(private val cacheManager: CacheManager) {

    /** Downloads with a dialog in [overlay]; [onDone] runs on the main thread once it is there. */
    fun startDownload(overlay: ViewGroup, asset: Asset, onDone: () -> Unit) {
        // Not cancelable, so the user can't dismiss the dialog while the download runs.
        val dialog = PopupDialog.Builder(overlay.context, overlay)
            .title(R.string.download_title)
            .body(asset.contentTitle)
            .isCancelable(false)
            .show()
        GlobalScope.launch(Dispatchers.Main) {
            // Suspends on the main thread while download switches to the IO dispatcher itself.
            val downloaded = download(asset)
            dialog.close()
            // On failure onDone is not called; the error dialog is shown instead.
            if (downloaded) onDone() else showError(overlay)
        }
    }

    /** The download itself, off the main thread; false when it failed. */
    suspend fun download(asset: Asset): Boolean = withContext(Dispatchers.IO) {
        // An asset without a content URL has no cache file and counts as a failed download.
        val file = cacheManager.createFile(asset) ?: return@withContext false
        val part = File(file.path + ".part")
        try {
            URL(asset.contentUrl).openStream().use { input -> part.outputStream().use { input.copyTo(it) } }
            // The block's value is renameTo's result, so a rename that fails also counts as a
            // failed download.
            part.renameTo(file)
        } catch (e: Exception) {
            Timber.w(e, "download of %s failed", asset.contentUrl)
            // Removes the partial data, so the next attempt starts from an empty file.
            part.delete()
            false
        }
    }

    /**
     * Also used by DownloadDialogManager after a batch in which any download failed.
     */
    fun showError(overlay: ViewGroup) {
        PopupDialog.Builder(overlay.context, overlay)
            .title(R.string.download_failed_title)
            .body(R.string.download_failed_text)
            .primaryButton(R.string.button_ok) { }
            .show()
    }
}
