/*
 * Hosts one training run in a single fragment container and turns the injected TrainingManager's
 * LiveData events into fragment swaps, dialogs, a certificate overlay or finishing the activity.
 * On a fresh start it resets the manager and loads questions either for a content, when the
 * content id extra is non-zero, or for a course. After recreation it only subscribes again and
 * keeps what the manager already holds. Dialogs and the certificate image are added to
 * binding.dialogRoot, above the fragment container, and back presses go to the manager.
 */
package com.synotia.lemon.training

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.synotia.lemon.R
import com.synotia.lemon.databinding.ActivityTrainingBinding
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.images.GlideApp
import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.persistence.dao.CourseDao
import com.synotia.lemon.training.fragment.FragmentLoading
import com.synotia.lemon.training.fragment.FragmentResult
import com.synotia.lemon.training.fragment.QuestionFragment
import com.synotia.lemon.training.fragment.TrainingStartFragment
import org.koin.android.ext.android.inject

/**
 * Runs a content test or a course training or certification: shows the screens and dialogs that
 * [TrainingManager] asks for.
 */
class TrainingActivity : AppCompatActivity() {
    private val trainingManager by inject<TrainingManager>()
    private val courseDao by inject<CourseDao>()
    private val assetDao by inject<AssetDao>()
    private lateinit var binding: ActivityTrainingBinding
    /**
     * The certificate image currently added to dialogRoot, or null when none is shown.
     */
    private var certificateView: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTrainingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Reset and load run only on a fresh start. After a configuration change the current run
        // is left as it is and is not restarted.
        if (savedInstanceState == null) {
            trainingManager.reset()
            load()
        }
        // Each event is a destination id with its argument bundle. Any id other than the three
        // known ones shows the loading screen. A shown certificate is removed first so it does not
        // cover the new screen.
        trainingManager.navigation.observe(this, Observer { (destination, args) ->
            removeCertificate()
            val fragment = when (destination) {
                R.id.trainingStartFragment -> TrainingStartFragment()
                R.id.trainingQuestionsFragment -> QuestionFragment()
                R.id.trainingResultFragment -> FragmentResult()
                else -> FragmentLoading()
            }
            fragment.arguments = args
            // replace keeps exactly one screen in the container. Earlier screens are not put on
            // the back stack.
            supportFragmentManager.beginTransaction().replace(R.id.training_nav_container, fragment).commit()
        })
        // Only true finishes the activity. False and null are ignored.
        trainingManager.closeTraining.observe(this, Observer { if (it == true) finish() })
        // The event pairs an optional title resource (null becomes -1) with a body. Confirming
        // calls cancel on the manager, and the secondary button only dismisses the dialog.
        trainingManager.showAbortDialog.observe(this, Observer { abort ->
            abort ?: return@Observer
            popup().title(abort.first ?: -1).body(abort.second)
                .primaryButton(R.string.training_abort_confirm) { trainingManager.cancel() }
                .secondaryButton(R.string.certificate_warn_cancel) { }
                .show()
        })
        // A non-null certificate replaces any earlier overlay with a new ImageView on dialogRoot.
        // It stays there until the next navigation or certificate event removes it.
        trainingManager.showCertificate.observe(this, Observer { certificate ->
            certificate ?: return@Observer
            removeCertificate()
            certificateView = ImageView(this).also {
                it.setBackgroundResource(R.color.kUsedWhiteColor)
                binding.dialogRoot.addView(it)
                GlideApp.with(this).load(certificate.certificatePngUrl).into(it)
            }
        })
        // Error events show a fixed title and text. The OK button only dismisses the dialog.
        trainingManager.showError.observe(this, Observer {
            if (it == true) popup().title(R.string.training_error_title).body(R.string.training_error_text).primaryButton(R.string.button_ok) { }.show()
        })
        // The test and certification point events both use the same points dialog.
        trainingManager.showTestPointsDialog.observe(this, Observer { points -> points?.let { showPoints(it) } })
        trainingManager.showCertPointsDialog.observe(this, Observer { points -> points?.let { showPoints(it) } })
    }

    private fun load() {
        // getIntExtra returns 0 when the extra is missing, so a content id of 0 selects the course
        // path. A missing asset or course finishes the activity, and nullable points and minimum
        // right answers become 0.
        val contentId = intent.getIntExtra(EXTRA_CONTENT_ID, 0)
        if (contentId != 0) {
            val asset = assetDao.getAsset(contentId) ?: return finish()
            trainingManager.loadQuestionsForContent(asset.contentTitle, asset.contentInfo, asset.points ?: 0, asset.id, asset.minRightAnswers ?: 0)
        } else {
            // A course intent without the training flag counts as training (default true). If no
            // course id is given, course 0 is looked up.
            val course = courseDao.getCourse(intent.getIntExtra(EXTRA_COURSE_ID, 0)) ?: return finish()
            trainingManager.loadQuestionsForCourse(course.contentTitle, course.contentInfo, course.pointsForCertPassed ?: 0, course.id,
                intent.getBooleanExtra(EXTRA_IS_TRAINING, true), course.minRightAnswersForCert ?: 0)
        }
    }

    /**
     * Every dialog is built on dialogRoot, the same parent that holds the certificate overlay.
     */
    private fun popup() = PopupDialog.Builder(this, binding.dialogRoot)

    private fun showPoints(points: Int) {
        popup().title(R.string.training_points_title).body(getString(R.string.training_points_text, points))
            .primaryButton(R.string.dialog_points_ok) { }
            .show()
    }

    /**
     * Safe to call when nothing is shown: certificateView is null and nothing is removed.
     */
    private fun removeCertificate() {
        certificateView?.let { binding.dialogRoot.removeView(it) }
        certificateView = null
    }

    /**
     * Back never finishes the activity directly. Only the manager's reaction, for example a
     * closeTraining event, can end it.
     */
    @Deprecated("The training manager decides what back does.")
    override fun onBackPressed() {
        trainingManager.onBackPressed()
    }

    companion object {
        private const val EXTRA_CONTENT_ID = "EXTRA_CONTENT_ID"
        private const val EXTRA_COURSE_ID = "EXTRA_COURSE_ID"
        private const val EXTRA_IS_TRAINING = "EXTRA_IS_TRAINING"

        /**
         * The content id must be non-zero. With 0, load falls back to the course path.
         */
        fun intentForContent(context: Context, contentId: Int) =
            Intent(context, TrainingActivity::class.java).putExtra(EXTRA_CONTENT_ID, contentId)

        fun intentForCourse(context: Context, courseId: Int, isTraining: Boolean) =
            Intent(context, TrainingActivity::class.java).putExtra(EXTRA_COURSE_ID, courseId).putExtra(EXTRA_IS_TRAINING, isTraining)
    }
}
