package com.synotia.lemon.certificate

import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.network.model.QuestionResult
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Content
import com.synotia.lemon.persistence.Course
import com.synotia.lemon.persistence.dao.CertificateDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Has the backend issue certificates and keeps the user's certificates in the database.
 */
class LemonCertificateManager(private val networkManager: NetworkManager,
                              private val certificateDao: CertificateDao) {

    fun shouldGenerateCertificate(asset: Asset) = asset.hasCertificate

    /** The certificate of a course, or of another content, issued by the backend and stored. */
    suspend fun generateCertificate(content: Content, questionCount: Int, answers: List<QuestionResult>) {
        withContext(Dispatchers.IO) {
            val courseId = if (content is Course) content.id else null
            val contentId = if (content is Course) null else content.id
            networkManager.requestCertificate(courseId, contentId, questionCount, answers)?.let {
                certificateDao.insert(it.toCertificate())
            }
        }
    }

    /** Replaces the stored certificates with the backend's list; keeps them when it can't be had. */
    suspend fun loadAllCertificates() {
        withContext(Dispatchers.IO) {
            networkManager.loadCertificates()?.let { certificates ->
                certificateDao.deleteAll()
                certificateDao.insertAll(certificates.map { it.toCertificate() })
            }
        }
    }
}
