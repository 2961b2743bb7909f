/*
 * Checks LemonCertificateManager against the backend that BackendRule starts. Courses and contents
 * are fetched and persisted first. Certificates are then generated for course 1 and test asset 12,
 * and one is refused for asset 10, which offers none. The test checks the stored rows, clears the
 * table and expects loadAllCertificates to bring back equal rows.
 */
package com.synotia.lemon.certificate

import com.synotia.lemon.BackendRule
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.persistence.CoursesAndContentsPersister
import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.persistence.dao.CertificateDao
import com.synotia.lemon.persistence.dao.CourseDao
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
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
class LemonCertificateManagerTest {
    @get:Rule
    val backendRule = BackendRule()
    private val koin = GlobalContext.get()
    private val certificateManager = koin.get<LemonCertificateManager>()
    private val certificateDao = koin.get<CertificateDao>()

    @Test
    fun certificatesOfACourseAndAnAssetAreIssuedStoredAndLoaded() = runBlocking {
        // The course and assets must be in the database before they can be looked up below.
        koin.get<CoursesAndContentsPersister>().persist(koin.get<NetworkManager>().loadCoursesAndContents()!!)
        val course = koin.get<CourseDao>().getCourse(1)!!
        val test = koin.get<AssetDao>().getAsset(12)!!
        // Asset 12 qualifies for a certificate and asset 10 does not. The refused call below
        // relies on that.
        assertTrue(certificateManager.shouldGenerateCertificate(test))
        assertFalse(certificateManager.shouldGenerateCertificate(koin.get<AssetDao>().getAsset(10)!!))

        certificateManager.generateCertificate(course, 0, emptyList())
        certificateManager.generateCertificate(test, 3, emptyList())
        // a content that offers none is refused and nothing is stored
        certificateManager.generateCertificate(koin.get<AssetDao>().getAsset(10)!!, 0, emptyList())

        val forCourse = certificateDao.getByCourseId(1)!!
        assertTrue(forCourse.isValid)
        assertFalse(forCourse.inWarningPeriod)
        // About 365 days of validity from now, within 0.01 days, which is about 14 minutes.
        assertEquals(365.0, (forCourse.validUntil!!.time - System.currentTimeMillis()) / TimeUnit.DAYS.toMillis(1).toDouble(), 0.01)
        assertEquals(backendRule.backend.url + "certificates/1.png", forCourse.certificatePngUrl)
        // Asset certificates are looked up by asset id with a null second key. The test
        // certificate gets the second id's thumbnail.
        val forTest = certificateDao.getCertificate(12, null)!!
        assertEquals(backendRule.backend.url + "certificates/2_thumb.png", forTest.thumbnailUrl)
        // The refused content left no row.
        assertNull(certificateDao.getCertificate(10, null))

        certificateDao.deleteAll()
        certificateManager.loadAllCertificates()
        // Both sides are sorted by id, so the order in which loadAllCertificates stores the rows
        // does not matter.
        assertEquals(listOf(forCourse, forTest).sortedBy { it.id }, certificateDao.getAll().sortedBy { it.id })
    }
}
