/*
 * View helpers: a tablet check and setting a drawable's alpha from a float resource.
 */
package com.synotia.lemon.util

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.TypedValue

/**
 * Threshold in dp for the smallest screen width.
 */
private const val TABLET_MIN_WIDTH_DP = 600

/**
 * Reads the system resources, so the result follows the device's display, not an activity's
 * configuration.
 */
fun isTablet() = Resources.getSystem().configuration.smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP

/** Sets the alpha to the float dimension [dimenRes] (0 to 1). */
fun Drawable.setBackgroundAlphaByDimensionRes(context: Context, dimenRes: Int) {
    val value = TypedValue()
    context.resources.getValue(dimenRes, value, true)
    // Example: a resource value of 0.5 gives (0.5 * 255).toInt() = 127.
    alpha = (value.float * 255).toInt()
}
