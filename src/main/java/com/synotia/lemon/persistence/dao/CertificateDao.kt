package com.synotia.lemon.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synotia.lemon.persistence.Certificate

@Dao
interface CertificateDao {
    /** The course's certificate that is valid longest. */
    @Query("SELECT * FROM certificate WHERE courseId = :courseId ORDER BY validUntil DESC LIMIT 1")
    fun getByCourseId(courseId: Int): Certificate?

    /** The certificate of a content (courseId null) or of a course (contentId null). */
    @Query("SELECT * FROM certificate WHERE contentId IS :contentId AND courseId IS :courseId ORDER BY validUntil DESC LIMIT 1")
    fun getCertificate(contentId: Int?, courseId: Int?): Certificate?

    @Query("SELECT * FROM certificate ORDER BY validUntil DESC")
    fun getAll(): List<Certificate>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(certificate: Certificate)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(certificates: List<Certificate>)

    @Query("DELETE FROM certificate")
    fun deleteAll()
}
