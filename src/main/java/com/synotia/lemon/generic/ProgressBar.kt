/*
 * Draws a bar: the background paint over the whole view, then the progress paint from the left
 * over current/max of the width. Setting colours or progress invalidates the view, so the next
 * draw uses the new values.
 */
package com.synotia.lemon.generic

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** A flat bar that fills to current of max. */
class ProgressBar(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    internal val progressPaint = Paint().apply { color = Color.GREEN }
    internal val backPaint = Paint().apply { color = Color.LTGRAY }
    var current = 0
        private set
    var max = 0
        private set

    fun setColors(progressColor: Int, backColor: Int) {
        progressPaint.color = progressColor
        backPaint.color = backColor
        invalidate()
    }

    fun setProgress(current: Int, max: Int) {
        this.current = current
        this.max = max
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), backPaint)
        // Skipped when max is 0, which avoids dividing by zero and shows only the background. For
        // example, width 200, current 30 and max 120 fill 50 pixels.
        if (max > 0) canvas.drawRect(0f, 0f, width * current.toFloat() / max, height.toFloat(), progressPaint)
    }
}
