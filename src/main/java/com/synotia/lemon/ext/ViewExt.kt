package com.synotia.lemon.ext

import android.view.View

/** Shows the view, or hides it with [hiddenState] (GONE or INVISIBLE). */
fun View.visible(show: Boolean, hiddenState: Int = View.GONE) {
    visibility = if (show) View.VISIBLE else hiddenState
}
