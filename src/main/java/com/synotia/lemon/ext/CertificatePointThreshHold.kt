package com.synotia.lemon.ext

import com.synotia.lemon.persistence.ContentRepository
import com.synotia.lemon.persistence.Course

/**
 * Where a course stands with the points its finished assets must reach before it certifies. A
 * threshold of zero is never reached: it asks for no points at all.
 */
data class CertificatePointThreshHold(val threshHoldIsZero: Boolean, val threshHoldReached: Boolean)

fun Course.certificatePointThreshHold(contentRepository: ContentRepository): CertificatePointThreshHold {
    val threshold = certificatePointThreshold ?: 0
    return CertificatePointThreshHold(
        threshold == 0,
        threshold > 0 && contentRepository.finishedAssetPoints(id) >= threshold
    )
}
