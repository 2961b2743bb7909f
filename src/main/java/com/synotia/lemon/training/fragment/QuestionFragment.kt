/*
 * Shows one question of a training run with its answers, progress bar, image and bottom buttons,
 * reading and changing the run's state through LemonTrainingManager. onResume takes the question
 * index from the arguments and makes it current, then updateProgress redraws the title, image and
 * progress, rebuilds the answers through inflateAnswers, colours them when the run is finished,
 * and rewires the buttons. Answer clicks record the choice in the manager and re-check whether
 * Next may be pressed. Next calls showNext, which advances and writes the new index back into the
 * arguments, or finishes the run. Each button exists twice, inside the scrolling content and stuck
 * below it, and only one of the two bars is shown.
 */
package com.synotia.lemon.training.fragment

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.synotia.lemon.R
import com.synotia.lemon.ext.visible
import com.synotia.lemon.generic.ProgressBar
import com.synotia.lemon.images.GlideApp
import com.synotia.lemon.profile.FullScreenImageActivity
import com.synotia.lemon.training.LemonTrainingManager
import com.synotia.lemon.training.TrainingManager
import com.synotia.lemon.training.question.AnswerView
import com.synotia.lemon.training.question.createQuestionExplanationIntent
import org.koin.android.ext.android.inject

class QuestionFragment : Fragment() {

    private val lemonTrainingManager by inject<LemonTrainingManager>()
    private val trainingManager by inject<TrainingManager>()
    /**
     * Rebuilt on every inflateAnswers call; the click handler and checkNextButtonEnabled read the
     * views' selected state from it.
     */
    private val answerViews = mutableListOf<AnswerView>()

    /**
     * Both branches record the answer in the manager, and Next is re-checked afterwards. For
     * multiple choice the views' selected flags are not changed here.
     */
    private val onAnswerClicked: (answerId: Int) -> Unit = { answerId ->
        if (lemonTrainingManager.currentQuestion.isMultipleChoice) {
            lemonTrainingManager.answer(lemonTrainingManager.currentQuestion, answerId)
        } else {
            lemonTrainingManager.answer(lemonTrainingManager.currentQuestion, answerId)
            // Single choice keeps exactly one view selected: with answers 3, 5 and 7, clicking 5
            // leaves only view 5 selected.
            answerViews.forEach { answerView -> answerView.isSelected = answerView.answerId == answerId }
        }
        checkNextButtonEnabled()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_question, container, false)
        // Deferred until the view has been handed to the fragment
        Handler(Looper.getMainLooper()).post {
            // The posted runnable can run after the fragment is detached or its view is gone, so
            // it stops when there is nothing to colour or update.
            if (!isAdded || context == null || this@QuestionFragment.view?.findViewById<View>(R.id.pb_question) == null) {
                return@post
            }

            val progressBar = this@QuestionFragment.view?.findViewById<ProgressBar>(R.id.pb_question)
            progressBar?.setColors(
                ContextCompat.getColor(view.context, R.color.kUsedProgressTestBackColor),
                ContextCompat.getColor(view.context, R.color.kUsedGreyColor2)
            )

            // updateProgress also runs from onResume, so the screen can be redrawn twice on first
            // display. Both draws use the same current question.
            updateProgress()
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // With no arguments the manager's current index is left as it is and nothing is redrawn. A
        // missing key falls back to question 0.
        arguments?.let { args ->
            val questionToShow = args.getInt(ARG_QUESTION_INDEX, 0)
            lemonTrainingManager.setCurrentQuestionIndex(questionToShow)
            updateProgress()
        }
    }

    /**
     * Until every question is answered this advances. It stores the new index in the arguments so
     * the next onResume shows this question again instead of the one first passed in. Otherwise
     * both managers are told the run is finished.
     */
    private fun showNext() {
        if (!lemonTrainingManager.areAllQuestionsAnswered()) {
            lemonTrainingManager.moveToNextQuestion()
            arguments?.putInt(ARG_QUESTION_INDEX, lemonTrainingManager.currentQuestionIndex())
            updateProgress()
        } else {
            lemonTrainingManager.trainingFinished()
            trainingManager.trainingFinished()
        }
        checkNextButtonEnabled()
    }

    /**
     * Returns quietly without a context, but the later requireView calls throw if the view is
     * absent. The counter is 1-based: current index 2 of 10 questions is formatted with 3 and 10.
     */
    private fun updateProgress() {
        val qContext = context ?: return
        val progressTextView = requireView().findViewById<TextView>(R.id.tv_question_progress)
        progressTextView.apply {
            text = qContext.getString(R.string.question_format, lemonTrainingManager.currentQuestionIndex() + 1, lemonTrainingManager.countOfQuestions())
            isAllCaps = !lemonTrainingManager.isFinished()
        }

        requireView().findViewById<ProgressBar>(R.id.pb_question).setProgress(lemonTrainingManager.currentQuestionIndex() + 1, lemonTrainingManager.countOfQuestions())
        val question = lemonTrainingManager.currentQuestion
        // The image is shown only for a non-blank thumbnail URL and hidden for null or
        // whitespace-only ones. Tapping it opens the detail image full screen, but only when the
        // host is an Activity and the detail URL is non-null.
        question.thumbnailUrl?.let {
            if (it.trim().isNotEmpty()) {
                requireView().findViewById<ImageView>(R.id.iv_question_image).apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        (qContext as? Activity)?.let { activity ->
                            lemonTrainingManager.currentQuestion.detailImageUrl?.let { detailImageUrl ->
                                activity.startActivity(FullScreenImageActivity.newIntent(qContext, detailImageUrl, false))
                                activity.overridePendingTransition(R.anim.zoom_in, 0)
                            }
                        }
                    }
                }
                GlideApp.with(this).load(it).into(requireView().findViewById(R.id.iv_question_image))
            } else {
                requireView().findViewById<ImageView>(R.id.iv_question_image).visibility = View.GONE
            }
        } ?: run {
            requireView().findViewById<ImageView>(R.id.iv_question_image).visibility = View.GONE
        }
        // check scroll
        val scroll: ScrollView? = view?.findViewById(R.id.scroll_view)
        // The view scrolls back to the top and both bottom bars are hidden until the new content
        // has been laid out. The posted runnable then measures heights that match the new
        // question.
        scroll?.let { scrollView ->
            scrollView.scrollY = 0
            view?.findViewById<LinearLayout>(R.id.layout_bottom_dynamic)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.layout_bottom_stick)?.visibility = View.GONE

            // Post a runnable to check if the ScrollView can be actually scrolled
            scrollView.post(object : Runnable {
                override fun run() {
                    val canBeScrolledVertically = canScroll(scrollView)
                    // Exactly one bar ends up visible: the in-content bar when the content
                    // overflows, the stuck bar when it fits.
                    if (canBeScrolledVertically) {
                        view?.findViewById<LinearLayout>(R.id.layout_bottom_dynamic)?.visibility = View.VISIBLE
                        view?.findViewById<LinearLayout>(R.id.layout_bottom_stick)?.visibility = View.GONE
                    } else {
                        view?.findViewById<LinearLayout>(R.id.layout_bottom_dynamic)?.visibility = View.GONE
                        view?.findViewById<LinearLayout>(R.id.layout_bottom_stick)?.visibility = View.VISIBLE
                    }
                }
            })
        }

        requireView().findViewById<TextView>(R.id.tv_question_title).text = question.question
        // INVISIBLE rather than GONE keeps the hint's space, so the layout does not shift between
        // question types.
        requireView().findViewById<TextView>(R.id.tv_question_multi_hint).visibility = if (question.isMultipleChoice && !lemonTrainingManager.isFinished()) View.VISIBLE else View.INVISIBLE

        // Must come before the review colouring below, which finds answer views by their tag.
        inflateAnswers()

        // Review mode locks every answer. A correct answer that was picked gets the correct
        // background and stays selected. A correct answer that was missed is also shown as
        // correct. A wrong pick gets the incorrect background. A wrong answer that was not picked
        // is left unchanged. Answers without text have no view, so the lookup gives null and they
        // are skipped.
        if (lemonTrainingManager.isFinished()) {
            lemonTrainingManager.answersForCurrentQuestion().forEach { answer ->
                val selectedAnswer = answerViews.firstOrNull { it.tag == answer.id }
                selectedAnswer?.setSelectable(false)
                when {
                    answer.isCorrect && answer.isSelected -> {
                        selectedAnswer?.setBackgroundResource(R.drawable.cornered_view_answer_correct)
                        selectedAnswer?.setCorrectColor()
                        selectedAnswer?.isSelected = true
                    }

                    answer.isCorrect && !answer.isSelected -> {
                        selectedAnswer?.setBackgroundResource(R.drawable.cornered_view_answer_correct)
                        selectedAnswer?.setCorrectColor()
                    }

                    !answer.isCorrect && answer.isSelected -> {
                        selectedAnswer?.setBackgroundResource(R.drawable.cornered_view_answer_incorrect)
                        selectedAnswer?.isSelected = true
                    }

                    else -> Unit
                }
            }
            // In the finished state this always enables Next, which now leads to the overview.
            checkNextButtonEnabled()
        }
        updateNextButton()
    }

    /**
     * The in-content and stuck copies of each button get identical setup. Their click listeners
     * read currentQuestion when clicked, not when they were wired.
     */
    private fun updateNextButton() {
        view?.findViewById<Button>(R.id.btn_question_explanation)?.apply {
            // The explanation button is shown only after the run is finished and when the question
            // has an explanation URL.
            visible(lemonTrainingManager.currentQuestion.explanationUrl != null && lemonTrainingManager.isFinished(), View.INVISIBLE)
            setOnClickListener {
                context?.let {
                    startActivity(createQuestionExplanationIntent(
                        it,
                        lemonTrainingManager.currentQuestion.id,
                        lemonTrainingManager.currentQuestion.explanationUrl,
                        lemonTrainingManager.currentQuestion.explanationFileName,
                        lemonTrainingManager.currentQuestion.explanationLastModifiedDateDate
                    ))
                }
            }
        }
        view?.findViewById<Button>(R.id.btn_question_explanation_stick)?.apply {
            visible(lemonTrainingManager.currentQuestion.explanationUrl != null && lemonTrainingManager.isFinished(), View.INVISIBLE)
            setOnClickListener {
                context?.let {
                    startActivity(createQuestionExplanationIntent(
                        it,
                        lemonTrainingManager.currentQuestion.id,
                        lemonTrainingManager.currentQuestion.explanationUrl,
                        lemonTrainingManager.currentQuestion.explanationFileName,
                        lemonTrainingManager.currentQuestion.explanationLastModifiedDateDate
                    ))
                }
            }
        }

        view?.findViewById<Button>(R.id.btn_question_next)?.apply {
            text = if (lemonTrainingManager.isFinished()) context.getString(R.string.questions_overview) else context.getString(R.string.questions_next)
            // When the run is finished, Next opens the results. Before that, it advances only once
            // the manager reports the current question answered, so an unanswered click does
            // nothing.
            setOnClickListener {
                if (lemonTrainingManager.isFinished()) {
                    trainingManager.toResults()
                } else if (lemonTrainingManager.isCurrentQuestionAnswered()) {
                    showNext()
                }
            }
        }
        view?.findViewById<Button>(R.id.btn_question_next_stick)?.apply {
            text = if (lemonTrainingManager.isFinished()) context.getString(R.string.questions_overview) else context.getString(R.string.questions_next)
            setOnClickListener {
                if (lemonTrainingManager.isFinished()) {
                    trainingManager.toResults()
                } else if (lemonTrainingManager.isCurrentQuestionAnswered()) {
                    showNext()
                }
            }
        }
    }

    /**
     * Content overflows when the child's height plus the vertical padding exceeds the ScrollView's
     * height. For example, a 760 px child with 24 px padding top and bottom gives 808 against an
     * 800 px view, which is true. Without a child the result is false.
     */
    private fun canScroll(scrollView: ScrollView): Boolean {
        val child: View? = scrollView.getChildAt(0)
        if (child != null) {
            val childHeight: Int = child.height
            return scrollView.height < childHeight + scrollView.paddingTop + scrollView.paddingBottom
        }
        return false
    }

    /**
     * Next is enabled when the run is finished or when at least one answer view is selected.
     * Otherwise both copies are disabled.
     */
    private fun checkNextButtonEnabled() {
        if (lemonTrainingManager.isFinished()) {
            view?.findViewById<Button>(R.id.btn_question_next)?.isEnabled = true
            view?.findViewById<Button>(R.id.btn_question_next_stick)?.isEnabled = true
            return
        }

        answerViews.forEach {
            if (it.isSelected) {
                view?.findViewById<Button>(R.id.btn_question_next)?.isEnabled = true
                view?.findViewById<Button>(R.id.btn_question_next_stick)?.isEnabled = true
                return
            }
        }
        view?.findViewById<Button>(R.id.btn_question_next)?.isEnabled = false
        view?.findViewById<Button>(R.id.btn_question_next_stick)?.isEnabled = false
    }

    /**
     * Clearing both the container and the list first keeps repeated redraws from stacking
     * duplicate answers.
     */
    private fun inflateAnswers() {
        val llContent = requireView().findViewById<LinearLayout>(R.id.ll_question_content)
        llContent.removeAllViews()

        answerViews.clear()
        lemonTrainingManager.answersForCurrentQuestion().forEach { answer ->
            if (answer.text != null) {
                AnswerView(requireContext()).apply {
                    setOnAnswerClicked(onAnswerClicked)
                    setQuestion(answer.text!!, answer.id)
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // LayoutParams margins are raw pixels, so this spacing is not scaled by
                        // screen density.
                        topMargin = 8
                        bottomMargin = 8
                    }
                    // The tag holds the view's answerId and is matched against answer.id during
                    // review colouring.
                    tag = answerId
                    requireView().findViewById<LinearLayout>(R.id.ll_question_content).addView(this)
                    answerViews.add(this)
                }
            }
        }
    }

    companion object {
        private const val ARG_QUESTION_INDEX = "ARG_QUESTION_INDEX"

        /**
         * Builds the bundle that onResume reads to pick the question to show.
         */
        fun argsForQuestionFragment(questionIndex: Int): Bundle {
            return Bundle().apply {
                putInt(ARG_QUESTION_INDEX, questionIndex)
            }
        }
    }
}
