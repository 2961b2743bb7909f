/*
 * Stores favorites by content.
 */
package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.Favorite

@Dao
interface FavoriteDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(favorite: Favorite)

    /**
     * Removes every favorite row for that content, whatever its id; when there are no such rows,
     * nothing happens and no error is raised.
     */
    @Query("DELETE FROM favorite WHERE contentId = :contentId")
    fun delete(contentId: Int)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(favorites: List<Favorite>)

    @Query("DELETE FROM favorite")
    fun deleteAll()
}
