/*
 * Writes categories; a category with an existing id replaces the stored row.
 */
package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import com.synotia.lemon.persistence.Category

@Dao
interface CategoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(categories: List<Category>)
}
