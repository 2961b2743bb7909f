package com.synotia.lemon.view

import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.synotia.lemon.R

/** A cell of the result grid: the question's number, on green when it was answered right, else red. */
class QuestionResultView(context: Context) : AppCompatTextView(context) {
    /** 1-based. */
    var resultNumber = 0
        private set

    init {
        gravity = Gravity.CENTER
        setTextColor(ContextCompat.getColor(context, R.color.kUsedTextColor))
    }

    fun setResult(number: Int, right: Boolean) {
        resultNumber = number
        text = number.toString()
        setBackgroundResource(if (right) R.drawable.cornered_view_answer_correct else R.drawable.cornered_view_answer_incorrect)
    }
}
