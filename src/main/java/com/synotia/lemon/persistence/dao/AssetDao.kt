package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.Asset

@Dao
interface AssetDao {
    @Query("SELECT * FROM asset WHERE id = :id")
    fun getAsset(id: Int): Asset?

    @Query("SELECT * FROM asset WHERE id = :contentId")
    fun getAssetForContent(contentId: Int): Asset?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(assets: List<Asset>)

    @Query("DELETE FROM asset")
    fun deleteAll()
}
