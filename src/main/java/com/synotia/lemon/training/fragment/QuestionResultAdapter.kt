/*
 * Adapter that binds a list of right or wrong flags to QuestionResultView cells, each numbered by
 * its position plus one. Every cell shares one size and one click listener, and the listener only
 * receives the clicked view.
 */
package com.synotia.lemon.training.fragment

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.view.QuestionResultView

/** The grid of right and wrong answers, square cells of [size] pixels. */
class QuestionResultAdapter(private val results: List<Boolean>,
                            private val size: Int,
                            private val onClick: View.OnClickListener) : RecyclerView.Adapter<QuestionResultAdapter.ViewHolder>() {

    class ViewHolder(val view: QuestionResultView) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(QuestionResultView(parent.context).apply {
        /**
         * Width and height are both size, which makes the cell square.
         */
        layoutParams = RecyclerView.LayoutParams(size, size)
        setOnClickListener(onClick)
    })

    /**
     * Example: position 0 shows the number 1, and results[0] picks the green or red background.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.view.setResult(position + 1, results[position])

    override fun getItemCount() = results.size
}
