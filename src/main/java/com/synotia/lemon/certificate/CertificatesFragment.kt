/*
 * Builds the certificates screen as a RecyclerView made in code and fed by CertificateAdapter.
 * Certificates are read from CertificateDao on the IO dispatcher. They are then assigned to the
 * adapter on the main thread, which redraws the list. Until then the adapter shows its placeholder
 * cell. A tap on a certificate that has a PNG URL opens that image full screen.
 */
package com.synotia.lemon.certificate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.R
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.network.NetworkState
import com.synotia.lemon.persistence.dao.CertificateDao
import com.synotia.lemon.persistence.dao.CourseDao
import com.synotia.lemon.profile.FullScreenImageActivity
import com.synotia.lemon.util.isTablet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

/** The user's certificates; a tapped one opens its image. */
class CertificatesFragment : BaseFragment() {
    private val certificateDao by inject<CertificateDao>()
    private val courseDao by inject<CourseDao>()
    private val lemonAssetNavigator by inject<LemonAssetNavigator>()
    private val networkState by inject<NetworkState>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val activity = requireActivity()
        // The adapter gets the activity's dialogRoot view and the display width from resources,
        // since this list has no size of its own yet.
        val adapter = CertificateAdapter(activity, activity.findViewById(R.id.dialogRoot), resources.displayMetrics.widthPixels,
            courseDao, lemonAssetNavigator, networkState)
        adapter.listener = { certificate ->
            certificate.certificatePngUrl?.let {
                // The second argument tells FullScreenImageActivity whether the URL is a local
                // path, using the same "/data" prefix test the adapter applies. A certificate
                // without a PNG URL ignores the tap.
                startActivity(FullScreenImageActivity.newIntent(activity, it, it.startsWith("/data")))
            }
        }
        // Not cancelled with the view; if the view is gone, the result goes to an adapter that no
        // list shows.
        GlobalScope.launch(Dispatchers.Main) {
            adapter.certificates = withContext(Dispatchers.IO) { certificateDao.getAll() }
        }
        return RecyclerView(activity).apply {
            // A fixed id lets the framework save and restore the list's state, such as its scroll
            // position, across recreation.
            id = R.id.certificatesList
            // Tablets get a grid of TABLET_COLUMNS columns, phones a single column.
            layoutManager = if (isTablet()) GridLayoutManager(activity, TABLET_COLUMNS) else LinearLayoutManager(activity)
            this.adapter = adapter
        }
    }

    private companion object {
        const val TABLET_COLUMNS = 4
    }
}
