/*
 * Reads and changes the vote and the rating dialog flag on the user's stored row for an asset, and
 * sends ratings and comments to the server.
 */
package com.synotia.lemon.content

import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.UserContent
import com.synotia.lemon.persistence.dao.UserContentDao

class RatingManager(private val userContentDao: UserContentDao,
                    private val networkManager: NetworkManager) {

    fun ratingForAsset(asset: Asset): Int? = userContentDao.getForAsset(asset.id)?.vote

    /**
     * True once any progress row exists for the asset, as logContentProgress creates one.
     */
    fun contentSeen(asset: Asset): Boolean = userContentDao.getForAsset(asset.id) != null

    fun ratingDialogSeen(asset: Asset): Boolean {
        return userContentDao.getForAsset(asset.id)?.let {
            it.ratingDialogSeen
        } ?: false
    }

    fun setRatingDialogSeen(asset: Asset, ratingDialogSeen: Boolean) {
        // Rows are rebuilt positionally, so the constructor's argument order matters; with no row
        // the method returns without writing.
        val newUserContent = userContentDao.getForAsset(asset.id)?.let {
            UserContent(it.id, it.contentId, it.courseId, it.progress, it.cookie,
                    it.seenDate, it.vote, it.createdDate, ratingDialogSeen)
        } ?: return

        userContentDao.update(newUserContent)
    }

    fun updateRatingForAsset(asset: Asset, newRating: Int) {
        val newUserContent = userContentDao.getForAsset(asset.id)?.let {
            UserContent(it.id, it.contentId, it.courseId, it.progress, it.cookie, it.seenDate,
                    newRating, it.createdDate, it.ratingDialogSeen)
        } ?: return

        // The server gets the rating only after the local row is updated, and not at all when the
        // asset has no row.
        userContentDao.update(newUserContent)
        networkManager.sendRating(asset.id, newRating)
    }

    fun updateCommentForAsset(asset: Asset, comment: String) {
        // Comments are sent only to the server and are not stored locally.
        networkManager.sendComment(asset.id, comment)
    }
}
