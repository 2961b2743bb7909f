/*
 * Caches the user's progress as two snapshots: started content rows by content id, and finished
 * content ids. It derives each content's status from them. update replaces both from the DAOs;
 * until it first runs both are empty, so every content reads as NEW. Readers on other threads see
 * whole new collections, because the fields are volatile and replaced, never changed in place.
 */
package com.synotia.lemon.content

import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Content
import com.synotia.lemon.persistence.ContentStatus
import com.synotia.lemon.persistence.UserContent
import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.persistence.dao.ContentFinishedDao
import com.synotia.lemon.persistence.dao.UserContentDao

/**
 * The user's progress of every content, kept in memory and read again from the database by [update].
 */
class ContentStatusProvider(private val userContentDao: UserContentDao,
                            private val contentFinishedDao: ContentFinishedDao,
                            private val assetDao: AssetDao) {

    /** Content id to the user's content row. */
    @Volatile
    var assetUserMap: Map<Int, UserContent> = emptyMap()
        private set

    @Volatile
    var userContentFinishedIds: Set<Int> = emptySet()
        private set

    fun update() {
        // Rows without a content id are dropped; if two rows share a content id, associateBy keeps
        // the last one. The two fields are assigned one after the other, so a reader in between
        // sees new started rows alongside old finished ids.
        assetUserMap = userContentDao.getAll().filter { it.contentId != null }.associateBy { it.contentId!! }
        userContentFinishedIds = contentFinishedDao.getAll().mapNotNull { it.contentId }.toSet()
    }

    /**
     * Finished is checked before started, so an id present in both reads FINISHED. An id only in
     * the map reads STARTED, and an id in neither reads NEW.
     */
    fun statusForContent(content: Content) = when (content.id) {
        in userContentFinishedIds -> ContentStatus.FINISHED
        in assetUserMap -> ContentStatus.STARTED
        else -> ContentStatus.NEW
    }

    /**
     * Reads the database directly, not the in-memory snapshots.
     */
    fun getAssetListForCourse(courseId: Int): List<Asset> = assetDao.getAssetsForCourse(courseId)
}
