/*
 * Start screen of a run, filled from the injected TrainingManager. Its screenStrings give the
 * title, two info texts joined by a newline and the right button's label, and its content or
 * course name fills the subheader. The left button calls close and the right one calls
 * startTraining, so what follows is left to the manager's events.
 */
package com.synotia.lemon.training.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.synotia.lemon.R
import com.synotia.lemon.ext.visible
import com.synotia.lemon.training.TrainingManager
import org.koin.android.ext.android.inject

/** The start screen of a run: its texts and the action that starts the questions. */
class TrainingStartFragment : Fragment() {
    private val trainingManager: TrainingManager by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = inflater.inflate(R.layout.fragment_training, container, false)
        // Without screenStrings no view is created, so the fragment stays empty.
        val screenStrings = trainingManager.screenStrings ?: return null
        layout.findViewById<ImageView>(R.id.background_image).setImageResource(R.drawable.training_bg)
        // The overlay shows only when isTrainingMode is exactly false. Null hides it, just as true
        // does.
        layout.findViewById<View>(R.id.overlay_background).visible(trainingManager.isTrainingMode == false)
        // The layout's list is not used on this screen.
        layout.findViewById<View>(R.id.recyclerView).visible(false)
        layout.findViewById<TextView>(R.id.header).setText(screenStrings.startTitle)
        layout.findViewById<TextView>(R.id.subheader).text = trainingManager.nameOfContentOrCourse
        layout.findViewById<TextView>(R.id.content_description).text =
            getString(screenStrings.startInfo1) + "\n" + getString(screenStrings.startInfo2)
        layout.findViewById<Button>(R.id.leftButton).setOnClickListener { trainingManager.close() }
        layout.findViewById<Button>(R.id.rightButton).apply {
            setText(screenStrings.startAction)
            setOnClickListener { trainingManager.startTraining() }
        }
        return layout
    }
}
