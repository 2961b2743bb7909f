/*
 * Adapts a course's assets to a GridView. The caller sets assetList, userContents and finishedIds
 * and then has to notify the adapter, for example through GenericGridView.updateContent, because
 * these setters don't. Each cell's status text comes from the two progress collections. Clicks on
 * enabled assets go to the single listener set through setOnAssetClicked.
 */
package com.synotia.lemon.course

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Content
import com.synotia.lemon.persistence.UserContent

/**
 * The assets of a course in its grid: each cell shows the title and whether it is finished. A
 * disabled asset does not click.
 */
class AssetsAdapter(private val context: Context, private val clientConfig: ClientConfig) : BaseAdapter() {
    var assetList: List<Asset> = emptyList()
    var userContents: Map<Int, UserContent> = emptyMap()
    var finishedIds: Set<Int> = emptySet()
    private var onAssetClicked: (Content) -> Unit = {}

    fun setOnAssetClicked(listener: (Content) -> Unit) {
        onAssetClicked = listener
    }

    override fun getCount() = assetList.size

    /**
     * Throws for a position outside assetList.
     */
    override fun getItem(position: Int) = assetList[position]

    /**
     * The asset id serves as the item id, so ids are unique only if the list holds no asset twice.
     */
    override fun getItemId(position: Int) = assetList[position].id.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Recycled cells are reused, so every property below is set on each call, including the
        // empty status and full alpha. Otherwise a recycled cell would keep another asset's
        // values.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_asset, parent, false)
        val asset = assetList[position]
        view.findViewById<TextView>(R.id.assetTitle).text = asset.contentTitle
        view.findViewById<TextView>(R.id.assetStatus).text = when {
            // Finished is checked first, so an asset that is both finished and started shows as
            // finished.
            asset.id in finishedIds -> context.getString(R.string.asset_finished)
            asset.id in userContents -> context.getString(R.string.asset_started)
            else -> ""
        }
        view.isEnabled = !asset.disabled
        view.alpha = if (asset.disabled) DISABLED_ALPHA else 1f
        // Disabled assets are also filtered inside the listener, in addition to the view being
        // disabled.
        view.setOnClickListener { if (!asset.disabled) onAssetClicked(asset) }
        return view
    }

    private companion object {
        const val DISABLED_ALPHA = 0.4f
    }
}
