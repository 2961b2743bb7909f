package com.synotia.lemon.content

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The row of rating stars on the content screen.
 */
class RatingStarView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs)
