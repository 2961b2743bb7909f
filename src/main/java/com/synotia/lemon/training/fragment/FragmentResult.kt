/*
 * Builds the result screen shown after a run. It reads the texts from the ScreenStrings held by
 * the training manager and a grid of correct or wrong marks from the answer list. The nullable
 * isTrainingMode flag, the success flag and idOfContent decide which button, overlay and
 * background appear. They also decide whether tapping a mark jumps back to that question. A
 * LiveData flag can raise a certificate popup whose only button closes the run.
 */
package com.synotia.lemon.training.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.synotia.lemon.R
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.ext.visible
import com.synotia.lemon.training.LemonTrainingManager
import com.synotia.lemon.training.TrainingManager
import com.synotia.lemon.training.inQuestionOrder
import com.synotia.lemon.util.isTablet
import com.synotia.lemon.util.setBackgroundAlphaByDimensionRes
import com.synotia.lemon.view.QuestionResultView

import org.koin.android.ext.android.inject

import timber.log.Timber

class FragmentResult : Fragment() {

    internal val trainingManager: TrainingManager by inject()
    private val lemonTrainingManager: LemonTrainingManager by inject()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {

        Timber.d("----- onCreateView FragmentResult")

        val layout = inflater.inflate(R.layout.fragment_training, container, false)

        // With no strings set, the fragment returns no view at all.
        val screenStrings = trainingManager.screenStrings ?: return null

        layout.findViewById<Button>(R.id.leftButton).setOnClickListener {
            trainingManager.close()
        }

        // isTrainingMode is a nullable Boolean, so `!= false` also hides the button when the mode
        // is unknown. INVISIBLE keeps the button's space in the layout.
        if (trainingManager.isTrainingMode != false || !trainingManager.trainingWasSuccessful) {
            // the result action is only offered after a successful run outside training mode
            layout.findViewById<Button>(R.id.rightButton).visibility = View.INVISIBLE
        } else {
            val resultsButton = layout.findViewById<Button>(R.id.rightButton)
            resultsButton.setText(screenStrings.resultAction)
            resultsButton.setOnClickListener {
                trainingManager.handleResultActionClicked()
            }
        }

        // getIdentifier returns 0 when no drawable named test_bg exists, and a missing context
        // also gives 0. Either way the fallback below applies.
        val imageId = context?.run {
            resources.getIdentifier("test_bg", "drawable", packageName)
        } ?: 0

        val background = if (trainingManager.idOfContent == null || imageId <= 0) {
            R.drawable.training_bg
        } else {
            imageId
        }

        layout.findViewById<ImageView>(R.id.background_image).setImageResource(background)

        layout.findViewById<LinearLayout>(R.id.dialog_layout)
                .background
                .setBackgroundAlphaByDimensionRes(requireContext(), R.dimen.kUsedStartTestTextOverlayAlpha)

        // The overlay appears only when the mode is exactly false, and a null mode hides it.
        layout.findViewById<View>(R.id.overlay_background).visible(trainingManager.isTrainingMode == false)

        layout.findViewById<TextView>(R.id.header).setText(screenStrings.resultTitle)

        layout.findViewById<TextView>(R.id.subheader).setText(screenStrings.resultSubTitle)

        // resultText is a format string that takes the title from getTitle as its argument.
        layout.findViewById<TextView>(R.id.content_description).text = getString(screenStrings.resultText, getTitle())

        val columns = if (isTablet()) 14 else 7

        // Answers are put in question order and turned into one Boolean each. Only correct == 1
        // counts as right, and any other value shows as wrong.
        val results = lemonTrainingManager.listOfAnswers()
                .inQuestionOrder(lemonTrainingManager.allQuestions)
                .map {
                    it.correct == 1
                }

        val layoutManager = GridLayoutManager(layout.context, columns)
        val recyclerView = layout.findViewById<RecyclerView>(R.id.recyclerView)
        // The code runs after layout so that the width is known. The cell size is width / columns:
        // for example, 700 px with 7 columns gives 100 px cells.
        recyclerView.post {
            val size = recyclerView.width / columns
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = QuestionResultAdapter(results, size, onResultClick)
        }

        // The observer is bound to the view lifecycle, so it stops when the view is destroyed. The
        // popup cannot be cancelled, and its one button closes the run.
        trainingManager.showCertificatePopup.observe(viewLifecycleOwner, Observer { showCertificate ->
            if (showCertificate == true) {
                PopupDialog.Builder(requireContext(), view?.findViewById<ViewGroup>(R.id.training_root)!!)
                        .isCancelable(false)
                        .title(R.string.dialog_cert_title)
                        .body(R.string.dialog_cert_body_content)
                        .primaryButton(R.string.dialog_points_ok) {
                            trainingManager.close()
                        }
                        .show()
            }
        })

        return layout
    }

    /**
     * Navigation is allowed in training mode, after a successful non-training run, or whenever
     * idOfContent is set. resultNumber counts from 1, so it is shifted to a 0-based index.
     */
    private val onResultClick = View.OnClickListener { view ->
        if (trainingManager.isTrainingMode == true || (trainingManager.isTrainingMode == false && trainingManager.trainingWasSuccessful) || trainingManager.idOfContent != null) {
            val questionNumber = (view as? QuestionResultView)?.resultNumber ?: return@OnClickListener
            trainingManager.goToQuestion(questionNumber - 1)
        }
    }

    /**
     * With a content id the title is the name alone, or empty when the name is null. Otherwise the
     * title joins the name and description with " - ".
     */
    private fun getTitle(): String = if (trainingManager.idOfContent != null) {
        trainingManager.nameOfContentOrCourse ?: ""
    } else {
        "${trainingManager.nameOfContentOrCourse} - ${trainingManager.descriptionOfContentOrCourse}"
    }
}
