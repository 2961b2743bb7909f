/*
 * A GridView whose updateContent makes a BaseAdapter redraw its cells; with any other adapter, or
 * none, it does nothing.
 */
package com.synotia.lemon.generic

import android.content.Context
import android.util.AttributeSet
import android.widget.BaseAdapter
import android.widget.GridView

class GenericGridView(context: Context, attrs: AttributeSet? = null) : GridView(context, attrs) {

    /** Shows the adapter's current data. */
    fun updateContent() {
        (adapter as? BaseAdapter)?.notifyDataSetChanged()
    }
}
