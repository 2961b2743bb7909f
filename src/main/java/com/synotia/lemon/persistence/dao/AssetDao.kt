/*
 * Room queries on the asset table and on its join with courses; asset reads return null or an
 * empty list when nothing matches.
 */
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

    /** The course's assets in the order of the course. */
    @Query("SELECT asset.* FROM asset JOIN courseContentJoin ON asset.id = courseContentJoin.contentId WHERE courseContentJoin.courseId = :courseId ORDER BY courseContentJoin.sort")
    fun getAssetsForCourse(courseId: Int): List<Asset>

    /**
     * SUM skips null points and gives NULL when no rows match, hence Int?. For example, course
     * assets worth 10, 20 and 5 points, with the first and last finished, give 15. A content
     * counts as finished when any contentFinished row names it, whatever that row's finished flag
     * says.
     */
    @Query("SELECT SUM(asset.points) FROM asset JOIN courseContentJoin ON asset.id = courseContentJoin.contentId WHERE courseContentJoin.courseId = :courseId AND asset.id IN (SELECT contentId FROM contentFinished)")
    fun getFinishedPointsForCourse(courseId: Int): Int?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(assets: List<Asset>)

    /**
     * Leaves the courseContentJoin rows in place.
     */
    @Query("DELETE FROM asset")
    fun deleteAll()
}
