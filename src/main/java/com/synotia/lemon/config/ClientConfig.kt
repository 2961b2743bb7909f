/*
 * Holds the client's feature switches as mutable properties with fixed defaults. Only backendUrl
 * is read from resources, once at construction. As a Koin single, one instance is shared, so any
 * change is seen by every reader.
 */
package com.synotia.lemon.config

import android.content.Context
import com.synotia.lemon.R

/**
 * The client's settings. The backend URL comes from the backend_url string resource.
 */
class ClientConfig(context: Context) {
    var backendUrl: String = context.getString(R.string.backend_url)
    var hasNoTrainButtonOnNoQuestions = true
    var hasNoCertifyButtonOnNoQuestions = true
    var categoryItems = 2
    var hasSkipContentDetailPage = false
    var hasAccountBalance = true
    var hasCollectPointsEnabled = true
    var hidePointsCollectableInFolder = false
    var hasCertificateNoInfoOnCancel = false
    var certificatesElement = true

    fun hasCertificatesElement() = certificatesElement
}
