package com.synotia.lemon.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TableLayout

/**
 * The table of a content's specifications on the content screen.
 */
class ContentSpecTableView(context: Context, attrs: AttributeSet? = null) : TableLayout(context, attrs)
