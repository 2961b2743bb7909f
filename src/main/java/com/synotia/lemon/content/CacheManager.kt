package com.synotia.lemon.content

import android.content.Context
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.persistence.Asset
import java.io.File

/**
 * The downloaded files of assets, one each under the app's files dir.
 */
class CacheManager(context: Context) {
    private val cacheDir = File(context.filesDir, "content")

    /** The asset's cache file (its parent made), or null when the asset has no file. */
    fun createFile(asset: Asset): File? {
        val url = asset.contentUrl ?: return null
        cacheDir.mkdirs()
        return File(cacheDir, "${asset.id}.${url.substringAfterLast('/').substringAfterLast('.', "bin")}")
    }

    fun isCached(asset: Asset) = createFile(asset)?.isFile == true

    fun canCache(asset: Asset) = asset.contentUrl != null && asset.contentType in CACHEABLE_TYPES

    /** Cached after the asset's last change. */
    fun isCachedButNotOutdated(asset: Asset): Boolean {
        val file = createFile(asset)?.takeIf { it.isFile } ?: return false
        return file.lastModified() >= (asset.lastModifiedDate?.time ?: 0L)
    }

    fun containsOutdatedOrNotCachedContent(assets: List<Asset>) =
        assets.any { canCache(it) && !isCachedButNotOutdated(it) }

    private companion object {
        val CACHEABLE_TYPES = setOf(ContentType.PDF, ContentType.VIDEO, ContentType.AUDIO, ContentType.DOWNLOAD)
    }
}
