/*
 * Shows one asset, looked up by the id in its arguments: it binds the title and subtitle, and the
 * start button either downloads the asset and then opens it, or opens it at once, both through
 * ContentManager. The companion's argsFor builds the Bundle this fragment reads.
 */
package com.synotia.lemon.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.synotia.lemon.R
import com.synotia.lemon.databinding.FragmentContentBinding
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.persistence.dao.AssetDao
import org.koin.android.ext.android.inject

private const val ARG_ASSET = "arg_asset"
private const val ARG_SIBLING_IDS = "arg_sibling_ids"
private const val ARG_FORCED_ORDER = "arg_forced_order"

/**
 * An asset's detail screen: its title and subtitle, and a start button that opens it, downloading it
 * first when it is cached content that is not here yet.
 */
class ContentDetailFragment : BaseFragment() {
    private val assetDao by inject<AssetDao>()
    private val contentManager by inject<ContentManager>()
    private val cacheManager by inject<CacheManager>()
    private val downloadHelper by inject<DownloadHelper>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentContentBinding.inflate(inflater, container, false)
        // If no asset has this id, the layout is returned with no text and no click listener.
        assetDao.getAsset(requireArguments().getInt(ARG_ASSET))?.let { asset ->
            binding.contentTitle.text = asset.contentTitle
            binding.contentSubtitle.text = asset.contentInfo
            binding.startButton.setOnClickListener {
                // A download is needed only when the asset can be cached and is not cached yet;
                // other assets open directly.
                if (cacheManager.canCache(asset) && !cacheManager.isCached(asset)) {
                    // showContent is handed to the helper as its callback rather than called here;
                    // the helper gets the activity's dialogRoot view.
                    downloadHelper.startDownload(requireActivity().findViewById(R.id.dialogRoot), asset) {
                        contentManager.showContent(asset)
                    }
                } else {
                    contentManager.showContent(asset)
                }
            }
        }
        return binding.root
    }

    companion object {
        /**
         * A null siblingIds or forcedOrder leaves its key out of the Bundle, and the boxed
         * Array<Int> is stored as an IntArray.
         */
        fun argsFor(assetId: Int, siblingIds: Array<Int>?, forcedOrder: Boolean?) = Bundle().apply {
            putInt(ARG_ASSET, assetId)
            siblingIds?.let { putIntArray(ARG_SIBLING_IDS, it.toIntArray()) }
            forcedOrder?.let { putBoolean(ARG_FORCED_ORDER, it) }
        }
    }
}
