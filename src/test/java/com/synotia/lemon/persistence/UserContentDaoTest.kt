/*
 * One Robolectric test walks UserContentDao through insert, replace on the same id, update, bulk
 * insert, single delete and delete-all on the Room database. It compares whole UserContent values,
 * so every column must round-trip, Dates included.
 */
package com.synotia.lemon.persistence

import com.synotia.lemon.persistence.dao.UserContentDao
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserContentDaoTest {
    private val dao = GlobalContext.get().get<UserContentDao>()

    @Test
    fun insertsReplacesUpdatesReadsAndDeletesOnTheRoomDatabase() {
        // The 123 ms part checks that Dates keep millisecond precision in storage.
        val created = Date(1_700_000_000_123L)
        // id 0 gets a key from SQLite; nulls stay null
        dao.insert(UserContent(0, 10, null, null, null, null, null, created, false))
        val stored = dao.getForAsset(10)!!
        assertTrue(stored.id > 0)
        assertEquals(UserContent(stored.id, 10, null, null, null, null, null, created, false), stored)

        // the same id replaces the row
        val seen = Date(1_700_000_100_456L)
        // Inserting with an existing id replaces the row, so getAll still holds one.
        dao.insert(stored.copy(courseId = 2, progress = 0.75, cookie = "c", seenDate = seen))
        assertEquals(listOf(stored.copy(courseId = 2, progress = 0.75, cookie = "c", seenDate = seen)), dao.getAll())

        dao.update(dao.getForAsset(10)!!.copy(vote = 5, ratingDialogSeen = true))
        assertEquals(5, dao.getForAsset(10)!!.vote)
        assertTrue(dao.getForAsset(10)!!.ratingDialogSeen)

        // Content 11 is added so the delete can be seen to remove only content 10's row.
        dao.insertAll(listOf(UserContent(50, 11, null, 1.0, null, null, null, created, false)))
        dao.delete(dao.getForAsset(10)!!)
        assertNull(dao.getForAsset(10))
        assertEquals(listOf(11), dao.getAll().map { it.contentId })
        dao.deleteAll()
        assertEquals(emptyList<UserContent>(), dao.getAll())
    }
}
