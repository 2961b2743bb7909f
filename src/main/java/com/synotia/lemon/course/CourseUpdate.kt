/*
 * Refreshes a CourseFragment's course screen from data loaded in parallel. Four IO loads start at
 * once (course, contents, training questions and certification questions), and two more that need
 * the contents start once those arrive. From the contents and finished count it sets content
 * statuses, the certify and train buttons, forced-order locking and the asset grid, then hands
 * everything to updateContent. It may then sync course times or show a points popup, and it always
 * ends with handleCertificate unless the course is missing.
 */
package com.synotia.lemon.course

import android.view.View
import android.widget.Button
import com.synotia.lemon.R
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.ext.certificatePointThreshHold
import com.synotia.lemon.generic.GenericGridView
import com.synotia.lemon.util.getAccountDialogCourse
import com.synotia.lemon.util.getAccountDialogTitle
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import timber.log.Timber

internal suspend fun CourseFragment.updateCourse(scope: CoroutineScope) {
    try {
        Timber.d("----- updateCourse")

        val courseAsync = scope.async(Dispatchers.IO) { course(this@updateCourse) }
        val assetsAsync = scope.async(Dispatchers.IO) { contents(this@updateCourse) }
        val hasTrainingQuestions =
            scope.async(Dispatchers.IO) { trainingQuestions(this@updateCourse) }
        val hasCertificationQuestions =
            scope.async(Dispatchers.IO) { certificationQuestions(this@updateCourse) }

        // The contents are awaited first because the finished-id and user-content loads and all
        // later steps need them.
        val contents = assetsAsync.await()
        val finishedIdsAsync = scope.async(Dispatchers.IO) { finishedContentIds(this@updateCourse, contents) }
        val userContentsAsync = scope.async(Dispatchers.IO) { userContentMap(this@updateCourse, contents) }
        val contentIds = contents.map { it.id }

        for (content in contents) {
            content.contentStatus = statusProvider.statusForContent(content)
        }
        val finishedContents = courseManager.finishedContentsInCourse(contentIds)
        Timber.d("----- finishedAssets: ${finishedContents.size}: $finishedContents")

        // The plus one counts the next content to open. For example, with 3 contents and 2
        // finished this gives 3, which is not above 3, so there is no overflow; with 3 finished it
        // gives 4 and hasOverflow becomes true.
        val finishedAssetsCount = finishedContents.size + 1
        val assetCount = contents.size
        val hasOverflow = finishedAssetsCount > assetCount

        // A null course ends the update before any view is touched, and the other started loads
        // are left unawaited.
        val course = courseAsync.await() ?: return
        this.course = course
        val finishedCourse = courseManager.isCourseFinished(course)

        // Contents with no points count as 0.
        val pointsForAssets = contents.map { it.points ?: 0 }.sum()
        val hasEnoughPointsToGenerateCertificate = course.certificatePointThreshHold(contentRepo)

        Timber.d("----- finishedCourse: $finishedCourse")
        Timber.d("----- points: ${course.points}")
        Timber.d("----- pointsForTest: ${course.pointsForCertPassed}")
        Timber.d("----- pointsForAssets: $pointsForAssets")
        Timber.d("----- hasEnoughPointsToGenerateCertificate: $hasEnoughPointsToGenerateCertificate")

        val isCertInvalidOrUseless = latestCertIsInvalidOrCanRenew()

        // The view may already be gone, and the certification result is awaited only when the
        // button exists.
        view?.findViewById<View>(com.synotia.cipadidas.R.id.certify_button)?.run {
            val certificationQuestions = hasCertificationQuestions.await()
            isEnabled = enableCertifyButton(
                certificationQuestions,
                isCertInvalidOrUseless,
                hasOverflow,
                hasEnoughPointsToGenerateCertificate
            )
            setOnClickListener { startTrainingCert(false) }
        }

        view?.findViewById<Button?>(R.id.train_button)?.run {
            isEnabled = hasTrainingQuestions.await()
        }

        view?.findViewById<Button?>(R.id.train_button)?.run {
            setOnClickListener { startTrainingCert(true) }
        }

        if (course.forcedOrder) {
            for (asset in contents) {
                asset.disabled = false
            }
            // Only the assets up to the next unfinished one stay enabled
            if (finishedAssetsCount < contents.size) {
                // For example, with 5 contents and 2 finished, finishedAssetsCount is 3, so the
                // contents at indices 3 and 4 are disabled and 0 to 2 stay enabled.
                for (asset in contents.subList(finishedAssetsCount, contents.size)) {
                    asset.disabled = true
                }
            }
        }

        (view?.findViewById<GenericGridView>(R.id.asset_grid))?.apply {
            // The third argument is true only for a forced-order course that is not yet fully
            // finished.
            setupAdapter(
                this,
                contents,
                !hasOverflow && course.forcedOrder
            )
        }

        courseName = course.contentTitle

        val userContents = userContentsAsync.await()
        updateContent(course, contents, userContents, finishedIdsAsync.await())

        // Course times are synced only when every content counts as finished but the course itself
        // is not, and the latest certificate is invalid or can be renewed. The sync finishes
        // before the popup and handleCertificate run.
        if (hasOverflow && !finishedCourse && isCertInvalidOrUseless) {
            withContext(Dispatchers.IO) { syncCourseTimes(this@updateCourse, course) }
        }

        // The points popup needs account balance, point collection and the certificates element
        // all enabled, and a course worth more than zero points.
        if (clientConfig.hasAccountBalance &&
            clientConfig.hasCollectPointsEnabled &&
            course.points != null &&
            course.points!! > 0 &&
            clientConfig.hasCertificatesElement()
        ) {
            val context = requireContext()

            PopupDialog.Builder(context, view!!.findViewById(R.id.root))
                .title(getAccountDialogTitle(context, clientConfig))
                .body(
                    getAccountDialogCourse(
                        context,
                        clientConfig,
                        course.points!!,
                        userDataProvider.points
                    )
                )
                .primaryButton(R.string.dialog_points_ok) { }
                .show()
        }

        handleCertificate(hasOverflow)
    } catch (e: Exception) {
        // A cancellation is passed on to the caller. Any other exception is logged here and not
        // rethrown.
        if (e is CancellationException) throw e
        Timber.e(e)
    }
}
