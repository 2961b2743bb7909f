/*
 * Text view for one answer option. setQuestion sets its text and id, and setOnAnswerClicked sets
 * its listener. Each click while the view is selectable flips its selected state and passes the
 * answer id to the listener. setSelectable(false) makes clicks do nothing, and setCorrectColor
 * changes only the text color.
 */
package com.synotia.lemon.training.question

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.synotia.lemon.R

/**
 * One answer option of a question. A click toggles its selection and reports its answer id, until it
 * is made unselectable.
 */
class AnswerView(context: Context) : AppCompatTextView(context) {
    /**
     * 0 until setQuestion gives the view an id.
     */
    var answerId = 0
        private set
    private var selectable = true
    /**
     * The default listener does nothing, so clicks before setOnAnswerClicked only toggle the
     * selection.
     */
    private var onAnswerClicked: (Int) -> Unit = {}

    init {
        setBackgroundResource(R.drawable.answer_background)
        setTextColor(ContextCompat.getColor(context, R.color.kUsedTextColor))
        val padding = resources.getDimensionPixelSize(R.dimen.answer_padding)
        setPadding(padding, padding, padding, padding)
        setOnClickListener {
            if (selectable) {
                // The toggle affects this view only. Other answer views keep their selected state.
                isSelected = !isSelected
                onAnswerClicked(answerId)
            }
        }
    }

    fun setOnAnswerClicked(listener: (Int) -> Unit) {
        onAnswerClicked = listener
    }

    fun setQuestion(answerText: String, id: Int) {
        text = answerText
        answerId = id
    }

    fun setSelectable(selectable: Boolean) {
        this.selectable = selectable
    }

    fun setCorrectColor() {
        setTextColor(ContextCompat.getColor(context, R.color.kUsedPrimaryDarkColor))
    }
}
