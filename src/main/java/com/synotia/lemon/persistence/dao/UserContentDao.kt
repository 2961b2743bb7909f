package com.synotia.lemon.persistence.dao

import com.synotia.lemon.persistence.UserContent

/**
 * Implemented by the hand-kept UserContentDao_Impl, so Room generates no second implementation.
 */
interface UserContentDao {
    fun insertAll(userContent: List<UserContent>)
    fun insert(userContent: UserContent)
    fun delete(userContent: UserContent)
    fun update(updatedContent: UserContent)
    fun deleteAll()
    fun getForAsset(contentId: Int): UserContent?
    fun getAll(): List<UserContent>
}
