/*
 * Feeds the certificates list from the certificates property. For each cell it picks one of three
 * bindings inherited from CertificateBaseAdapter. Assigning a new list refreshes every cell.
 */
package com.synotia.lemon.certificate

import android.app.Activity
import android.view.ViewGroup
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.network.NetworkState
import com.synotia.lemon.persistence.Certificate
import com.synotia.lemon.persistence.dao.CourseDao

/**
 * The user's certificates; one placeholder cell when there are none. A certificate whose image is
 * not on the device can't be shown offline.
 */
class CertificateAdapter(context: Activity, rootView: ViewGroup, parentWidth: Int, courseDao: CourseDao,
                         lemonAssetNavigator: LemonAssetNavigator, private val networkState: NetworkState) :
    CertificateBaseAdapter(context, rootView, parentWidth, courseDao, lemonAssetNavigator) {

    var certificates: List<Certificate> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Never zero, so an empty list still yields one cell for the placeholder: 0 certificates give
     * 1 cell, 3 give 3.
     */
    override fun getItemCount() = maxOf(certificates.size, 1)

    override fun onBindViewHolder(holder: CertVH, position: Int) {
        // getOrNull returns null only for that single placeholder position of an empty list.
        val certificate = certificates.getOrNull(position)
        when {
            certificate == null -> bindPlaceholder(holder)
            // A thumbnail path starting with "/data" is taken as a file on the device. Any other
            // thumbnail, null included, needs the network, so offline such a cell is bound as not
            // synced. Online, every certificate is bound normally.
            certificate.thumbnailUrl?.startsWith("/data") != true && !networkState.isOnline -> bindNotSynced(holder, certificate)
            else -> bindCertificate(holder, certificate)
        }
    }
}
