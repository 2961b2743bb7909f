/*
 * Tests RatingManager with two assets built from backend contents 10 and 11. Only asset 10 gets a
 * user-content row, and that row decides everything else: ratings and the rating-dialog flag are
 * stored and sent only for asset 10, while a comment on asset 11 still reaches the backend without
 * creating a row.
 */
package com.synotia.lemon.content

import com.synotia.lemon.BackendRule
import com.synotia.lemon.network.model.BackendContent
import com.synotia.lemon.persistence.UserContent
import com.synotia.lemon.persistence.dao.UserContentDao
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RatingManagerTest {
    @get:Rule
    val backendRule = BackendRule()
    private val ratingManager = GlobalContext.get().get<RatingManager>()
    private val userContentDao = GlobalContext.get().get<UserContentDao>()
    private val seen = BackendContent(id = 10).toAsset(true)
    private val unseen = BackendContent(id = 11).toAsset(true)

    @Test
    fun aRatingIsStoredAndSentOnlyWhereAUserContentRowExists() {
        // Only asset 10 gets a user-content row, which is what makes it count as seen below.
        userContentDao.insert(UserContent(10, 10, null, 1.0, null, null, null, Date(), false))

        ratingManager.updateRatingForAsset(seen, 4)
        // Asset 11 has no row, so this rating is neither stored nor sent.
        ratingManager.updateRatingForAsset(unseen, 2)

        assertEquals(4, ratingManager.ratingForAsset(seen))
        assertNull(ratingManager.ratingForAsset(unseen))
        assertTrue(ratingManager.contentSeen(seen))
        assertFalse(ratingManager.contentSeen(unseen))
        assertEquals(4, backendRule.backend.userContents[10]!!.get("vote").asInt)
        assertNull(backendRule.backend.userContents[11])

        // Setting the flag on asset 11 creates no row. Setting it on asset 10 leaves its rating of
        // 4 in place.
        ratingManager.setRatingDialogSeen(seen, true)
        ratingManager.setRatingDialogSeen(unseen, true)
        assertTrue(ratingManager.ratingDialogSeen(seen))
        assertFalse(ratingManager.ratingDialogSeen(unseen))
        assertNull(userContentDao.getForAsset(11))
        assertEquals(4, ratingManager.ratingForAsset(seen))

        // Comments go to the backend even without a row, and they still create none.
        ratingManager.updateCommentForAsset(unseen, "Too short")
        assertEquals(listOf(11 to "Too short"), backendRule.backend.comments)
        assertNull(userContentDao.getForAsset(11))
    }
}
