/*
 * Runs one quiz session for either a content test or a course, which can be in training or
 * certification mode. Questions are loaded off the main thread and handed to lemonTrainingManager,
 * and each screen change is sent as a fragment destination on navigation and a state on
 * trainingState. The usual call order is a load method, then startTraining, then either
 * trainingFinished or cancel. The finish path reports answers over the network, may generate
 * certificates and award points, and then shows the result screen. The work runs in GlobalScope
 * coroutines on the main dispatcher, each stored in a job field so a repeat call cancels the
 * earlier run, and one-shot UI events are exposed as MutableLiveData fields.
 */
package com.synotia.lemon.training

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.synotia.lemon.R
import com.synotia.lemon.certificate.LemonCertificateManager
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.content.ContentManager
import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.persistence.Certificate
import com.synotia.lemon.persistence.dao.AssetDao
import com.synotia.lemon.persistence.dao.CertificateDao
import com.synotia.lemon.persistence.dao.ContentFinishedDao
import com.synotia.lemon.persistence.dao.CourseDao
import com.synotia.lemon.persistence.dao.QuestionDao
import com.synotia.lemon.training.data.ScreenStrings
import com.synotia.lemon.training.data.TrainingState
import com.synotia.lemon.training.data.certificationFailedStrings
import com.synotia.lemon.training.data.certificationStrings
import com.synotia.lemon.training.data.testFailedStrings
import com.synotia.lemon.training.data.testStrings
import com.synotia.lemon.training.data.trainingStrings
import com.synotia.lemon.training.fragment.FragmentLoading
import com.synotia.lemon.training.fragment.QuestionFragment
import com.synotia.lemon.user.UserDataProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One instance is reused across sessions: the load methods overwrite the session fields below and
 * reset clears them.
 */
internal class TrainingManager(internal val questionDao: QuestionDao,
                               internal val courseDao: CourseDao,
                               internal val assetDao: AssetDao,
                               internal val certificateDao: CertificateDao,
                               internal val contentFinishedDao: ContentFinishedDao,
                               internal val lemonTrainingManager: LemonTrainingManager,
                               internal val networkManager: NetworkManager,
                               internal val contentManager: ContentManager,
                               internal val clientConfig: ClientConfig,
                               internal val defaultLogin: DefaultLogin,
                               internal val userDataProvider: UserDataProvider,
                               internal val certificateManager: LemonCertificateManager
) {

    // Training parameters
    var nameOfContentOrCourse: String? = null
    var descriptionOfContentOrCourse: String? = null
    var idOfContent: Int? = null // is null for courses
    var idOfCourse: Int? = null // is null for contents
    var isTrainingMode: Boolean? = null // is null for contents...
    /**
     * Pass threshold: a content test or certification counts as passed when
     * numberOfCorrectAnsweredQuestions is at least this value.
     */
    var numberOfMinRightQuestions: Int? = null
    /**
     * Set only after the questions have finished loading, so it stays null while the loading
     * screen is shown.
     */
    var totalNumbersOfQuestions: Int? = null
    /**
     * Only values above zero lead to a points dialog or a balance update.
     */
    var pointsOfTraining: Int? = null

    // Additional params for result screen
    var trainingWasSuccessful = false

    /**
     * Each job is kept so that starting the same kind of work again cancels the previous run
     * first.
     */
    private var contentQuestionsLoadingJob: Job? = null
    private var courseQuestionsLoadingJob: Job? = null
    private var trainingFinishedJob: Job? = null
    private var actionHandleJob: Job? = null
    private var cancelJob: Job? = null

    // Event handling containers
    val navigation = MutableLiveData<Pair<Int, Bundle?>>()
    /**
     * True tells the observing screen to close the training, and reset sets it back to false.
     */
    val closeTraining = MutableLiveData<Boolean>()
    val showCertificate = MutableLiveData<Certificate>()
    val showCertificatePopup = MutableLiveData<Boolean>()
    val showError = MutableLiveData<Boolean>()
    val showAbortDialog = MutableLiveData<Triple<Int?, Int, Boolean>>() // 1st value: title, 2nd value: message, 3rd value: hasCertificate
    val showTestPointsDialog = MutableLiveData<Int>()
    val showCertPointsDialog = MutableLiveData<Int>()
    /**
     * Updated with postValue, so it can lag behind navigation, which navigateTo sets
     * synchronously.
     */
    val trainingState = MutableLiveData<TrainingState>(TrainingState.LOADING)
    /**
     * navigateTo reads this only for LOADING to build the loading screen's arguments, and it is
     * null otherwise.
     */
    var loadingTextResource: Int? = null

    /**
     * Chooses what the back key does in each training state.
     */
    fun onBackPressed() {
        when (trainingState.value) {
            TrainingState.START -> closeTraining.value = true
            TrainingState.QUESTIONS -> {
                // finished, just navigate to result, if the user leaves the training at the last question
                if (lemonTrainingManager.isFinished()) {
                    navigateTo(TrainingState.RESULT)
                } else {
                    // Only a certification course (isTrainingMode false, no content id) with the
                    // config flag off gives false. In that case the generic cert-abort message is
                    // used instead of the mode-specific one.
                    val hasCertificate = isTrainingMode == true ||
                            clientConfig.hasCertificateNoInfoOnCancel ||
                            idOfContent != null
                    // -1 is passed when no content or course is loaded, because screenStrings is
                    // then null.
                    val abortDialogTitle = screenStrings?.abortDialogTitle ?: -1
                    val abortDialogMessage = if (hasCertificate) {
                        screenStrings?.abortDialogMessage ?: -1
                    } else {
                        R.string.results_cert_abort_message
                    }
                    showAbortDialog.value = Triple(abortDialogTitle, abortDialogMessage, hasCertificate)
                }
            }
            // Leaving the certificate view returns to the result screen instead of closing the
            // training.
            TrainingState.DISPLAY_CERTIFICATE -> navigateTo(TrainingState.RESULT)
            TrainingState.LOADING, TrainingState.RESULT, null -> Unit
        }
    }

    fun certificatePopupSeen() {
        // Posting false keeps the popup from being shown again to an observer that re-subscribes.
        showCertificatePopup.postValue(false)
    }

    /**
     * The content id is checked first. Example: a course with isTrainingMode true gets
     * trainingStrings whether or not it passed, and a failed content test gets testFailedStrings.
     */
    val screenStrings: ScreenStrings?
        get() = when {
            // Is content
            idOfContent != null -> if (trainingWasSuccessful) testStrings else testFailedStrings
            idOfCourse != null -> when {
                isTrainingMode == true -> trainingStrings
                trainingWasSuccessful -> certificationStrings
                else -> certificationFailedStrings
            }
            else -> null
        }

    /**
     * Clears the course fields so that screenStrings, cancel and trainingFinished all take the
     * content path.
     */
    fun loadQuestionsForContent(contentName: String, contentDescription: String?, points: Int, contentId: Int, minNumberOfRightQuestions: Int) {
        nameOfContentOrCourse = contentName
        descriptionOfContentOrCourse = contentDescription
        idOfContent = contentId
        idOfCourse = null
        isTrainingMode = null
        numberOfMinRightQuestions = minNumberOfRightQuestions
        pointsOfTraining = points

        // A new load cancels the previous one of either kind, so two quick calls cannot both call
        // lemonTrainingManager.init and navigate.
        courseQuestionsLoadingJob?.cancel()
        contentQuestionsLoadingJob?.cancel()
        // Runs on Main so the LiveData updates in navigateTo happen on the main thread, and only
        // the DAO query moves to IO.
        contentQuestionsLoadingJob = GlobalScope.launch(Dispatchers.Main) {
            val questions = withContext(Dispatchers.IO) {
                questionDao.getQuestionsForContent(contentId)
            }
            // lemonTrainingManager must be initialised before START, because the question screen
            // reads its current index.
            lemonTrainingManager.init(questions)
            totalNumbersOfQuestions = questions.size

            navigateTo(TrainingState.START)
        }
    }

    /**
     * isTraining selects the question set and later decides whether finishing grades a
     * certification or just reports a training run.
     */
    fun loadQuestionsForCourse(courseName: String, courseDescription: String?, points: Int, courseId: Int, isTraining: Boolean, minNumberOfRightQuestions: Int) {
        nameOfContentOrCourse = courseName
        descriptionOfContentOrCourse = courseDescription
        idOfContent = null
        idOfCourse = courseId
        isTrainingMode = isTraining
        numberOfMinRightQuestions = minNumberOfRightQuestions
        pointsOfTraining = points

        // Cancels both kinds of load, as the content loader does, so only the latest request
        // reaches init and navigation.
        contentQuestionsLoadingJob?.cancel()
        courseQuestionsLoadingJob?.cancel()
        courseQuestionsLoadingJob = GlobalScope.launch(Dispatchers.Main) {
            val questions = withContext(Dispatchers.IO) {
                questionDao.getQuestionsForCourse(courseId, isTraining)
            }
            // Same order as for contents: init comes before START, so the question index is ready.
            lemonTrainingManager.init(questions)
            totalNumbersOfQuestions = questions.size

            navigateTo(TrainingState.START)
        }
    }

    /**
     * Shows the loading screen, reports the abort, and then closes the training.
     */
    fun cancel() {
        navigateTo(TrainingState.LOADING)

        cancelJob?.cancel()
        cancelJob = GlobalScope.launch(Dispatchers.Main) {
            // isTrainingMode is false only after a course load, so idOfCourse is set here.
            // Contents (null) and training courses (true) take the else branch.
            if (isTrainingMode == false) {
                // Certification mode
                withContext(Dispatchers.IO) {
                    networkManager.cancelCertificate(idOfCourse!!)
                }
            } else {
                // The default user gets no abort report. Other users send their answers so far
                // with the finished flag set to false.
                if (!defaultLogin.currentUserIsDefaultUser) {
                    if (idOfContent != null) {
                        withContext(Dispatchers.IO) {
                            networkManager.contentTestFinish(
                                    idOfContent!!,
                                    lemonTrainingManager.numberOfCorrectAnsweredQuestions,
                                    lemonTrainingManager.listOfAnswers(), false
                            )
                        }
                    } else if (idOfCourse != null) {
                        withContext(Dispatchers.IO) {
                            networkManager.trainingFinish(
                                    idOfCourse!!,
                                    lemonTrainingManager.numberOfCorrectAnsweredQuestions,
                                    lemonTrainingManager.listOfAnswers(), false
                            )
                        }
                    }
                }
            }

            // Reached only after the report call returns, so the screen stays on loading until the
            // network step ends.
            closeTraining.value = true
        }
    }

    /**
     * Looks up the certificate for the current content or course and shows it only if it has an
     * image URL. Otherwise it raises showError.
     */
    fun handleResultActionClicked() {
        actionHandleJob?.cancel()
        actionHandleJob = GlobalScope.launch(Dispatchers.Main) {
            val cert = withContext(Dispatchers.IO) {
                certificateDao.getCertificate(idOfContent, idOfCourse)
            }
            if (cert?.certificatePngUrl != null) {
                // The state is posted directly because navigateTo refuses DISPLAY_CERTIFICATE, and
                // the certificate observer does the actual display.
                trainingState.postValue(TrainingState.DISPLAY_CERTIFICATE)
                showCertificate.value = cert
            } else {
                showError.value = true
            }
        }
    }

    fun toResults() {
        navigateTo(TrainingState.RESULT)
    }

    fun trainingFinished() {
        // Only certification mode shows a completion text. The value is cleared right after
        // because navigateTo reads it synchronously.
        loadingTextResource = if (isTrainingMode == false) R.string.certificate_completion_in_progress else null
        navigateTo(TrainingState.LOADING)
        loadingTextResource = null

        // Content mode
        if (idOfContent != null) {
            // The load methods keep the two ids mutually exclusive, and the !! values depend on
            // one of those methods having run.
            onContentTrainingFinished(idOfContent!!,
                    numberOfMinRightQuestions!!,
                    pointsOfTraining!!)
            // Course mode
        } else if (idOfCourse != null) {
            onCourseTrainingFinished(idOfCourse!!,
                    isTrainingMode!!, numberOfMinRightQuestions!!)
        } else {
            // Reached if no load has run, or if reset has cleared the session.
            throw IllegalStateException("Either idOfContent or idOfCourse must not be null to finish a training!")
        }
    }

    /**
     * Reports the answers with the finished flag true before grading. Example: min 3 and 2 correct
     * gives the failed result, trainingWasSuccessful stays false, and testFailedStrings is chosen.
     */
    private fun onContentTrainingFinished(contentId: Int, minRightAnswersForTestFinished: Int, points: Int) {
        trainingFinishedJob?.cancel()
        trainingFinishedJob = GlobalScope.launch(Dispatchers.Main) {
            if (!defaultLogin.currentUserIsDefaultUser) {
                withContext(Dispatchers.IO) {
                    networkManager.contentTestFinish(
                            contentId,
                            lemonTrainingManager.numberOfCorrectAnsweredQuestions,
                            lemonTrainingManager.listOfAnswers(), true
                    )
                }
            }

            val numberOfAnsweredCorrect = lemonTrainingManager.numberOfCorrectAnsweredQuestions

            if (numberOfAnsweredCorrect < minRightAnswersForTestFinished) {
                // Test failed
                navigateTo(TrainingState.RESULT)
                return@launch
            } else {
                // Test Success
                trainingWasSuccessful = true

                // The default user sees the success result but gets no certificate, no progress
                // log and no points dialog.
                if (defaultLogin.currentUserIsDefaultUser) {
                    navigateTo(TrainingState.RESULT)
                    return@launch
                }

                val asset = withContext(Dispatchers.IO) {
                    assetDao.getAssetForContent(contentId)
                }

                // The answers are put back into the order of allQuestions before being passed to
                // certificate generation.
                if (asset != null && certificateManager.shouldGenerateCertificate(asset)) {
                    val questionCount = lemonTrainingManager.countOfQuestions()
                    val answers = lemonTrainingManager.listOfAnswers().inQuestionOrder(lemonTrainingManager.allQuestions)
                    certificateManager.generateCertificate(asset, questionCount, answers)
                    certificateManager.loadAllCertificates()
                    showCertificatePopup.postValue(true)
                }
            }

            // Read before logContentProgress runs, so the null check further down reflects the
            // state before this completion.
            val contentFinished = withContext(Dispatchers.IO) {
                contentFinishedDao.getContentFinished(idOfContent!!)
            }

            // Mark content as finished
            withContext(Dispatchers.IO) {
                // Marks the content as fully done (1.0) and passes the points.
                contentManager.logContentProgress(contentId, 1.0, true, points)
            }

            // This local shadows the parameter with the session's stored value. Example: points 10
            // and no earlier finished record shows the dialog with 10.
            val points = pointsOfTraining
            if (points != null && points > 0 && contentFinished == null) {
                showTestPointsDialog.value = points
            }
            navigateTo(TrainingState.RESULT)
        }
    }

    private fun onCourseTrainingFinished(courseId: Int, isTraining: Boolean, minRightAnswersForTestFinished: Int) {
        trainingFinishedJob?.cancel()
        trainingFinishedJob = GlobalScope.launch(Dispatchers.Main) {
            // Training mode is not graded. trainingWasSuccessful stays false, but screenStrings
            // still picks trainingStrings.
            if (isTraining) {
                if (!defaultLogin.currentUserIsDefaultUser) {
                    withContext(Dispatchers.IO) {
                        networkManager.trainingFinish(
                                courseId,
                                lemonTrainingManager.numberOfCorrectAnsweredQuestions,
                                lemonTrainingManager.listOfAnswers(), true
                        )
                    }
                }
                navigateTo(TrainingState.RESULT)
                return@launch
            } else {
                // Certification is graded locally, and this branch makes no network finish call.
                val numberOfAnsweredCorrect = lemonTrainingManager.numberOfCorrectAnsweredQuestions

                if (numberOfAnsweredCorrect < minRightAnswersForTestFinished) {
                    // Test failed
                    navigateTo(TrainingState.RESULT)
                    return@launch
                } else {
                    // Test Success
                    trainingWasSuccessful = true

                    // A certificate is generated only when the client config has a certificates
                    // element and the user is not the default user.
                    if (!clientConfig.hasCertificatesElement() || defaultLogin.currentUserIsDefaultUser) {
                        navigateTo(TrainingState.RESULT)
                        return@launch
                    }

                    val course = withContext(Dispatchers.IO) {
                        courseDao.getCourse(courseId)
                    }
                    val questionCount = lemonTrainingManager.countOfQuestions()
                    val answers = lemonTrainingManager.listOfAnswers().inQuestionOrder(lemonTrainingManager.allQuestions)
                    // course!! requires the course row to exist locally.
                    certificateManager.generateCertificate(course!!, questionCount, answers)
                    certificateManager.loadAllCertificates()

                    val points = pointsOfTraining
                    // The points are credited to the local balance only when the config enables
                    // both the account balance and point collection. Example: a balance of 120
                    // plus 50 gives 170, and the dialog shows 50.
                    if (points != null && points > 0 && clientConfig.hasAccountBalance && clientConfig.hasCollectPointsEnabled) {
                        userDataProvider.points = userDataProvider.points + pointsOfTraining!!
                        showCertPointsDialog.value = pointsOfTraining
                    }
                    navigateTo(TrainingState.RESULT)
                }
            }
        }
    }

    fun startTraining() {
        navigateTo(TrainingState.QUESTIONS)
    }

    fun close() {
        // reset runs before closeTraining is set, because reset itself sets closeTraining to
        // false.
        reset()
        closeTraining.value = true
    }

    fun goToQuestion(questionIndex: Int) {
        // The index is set first because navigateTo reads currentQuestionIndex into the question
        // screen's arguments.
        lemonTrainingManager.setCurrentQuestionIndex(questionIndex)
        navigateTo(TrainingState.QUESTIONS)
    }

    /**
     * Maps a state to a fragment destination and its arguments. It uses setValue for navigation,
     * so it must run on the main thread, and it posts the state.
     */
    fun navigateTo(newState: TrainingState) {
        val navigationPair: Pair<Int, Bundle?> = when(newState) {
            TrainingState.START -> Pair(R.id.trainingStartFragment, null)
            TrainingState.QUESTIONS -> Pair(R.id.trainingQuestionsFragment,
                    QuestionFragment.argsForQuestionFragment(lemonTrainingManager.currentQuestionIndex()))
            // Certificates are shown through showCertificate and handleResultActionClicked, never
            // through this method.
            TrainingState.DISPLAY_CERTIFICATE -> throw IllegalStateException("Do not use navigateTo to open a certificate. Use showCertificate LiveData instead.")
            TrainingState.LOADING -> Pair(R.id.trainingLoadingFragment,
                    FragmentLoading.argsForLoadingFragment(loadingTextResource))
            TrainingState.RESULT -> Pair(R.id.trainingResultFragment, null)
        }

        this.navigation.value = navigationPair
        this.trainingState.postValue(newState)
    }

    /**
     * Cancels the load, finish and action jobs, clears every session field, and returns the event
     * LiveData to null or false so that new observers do not receive stale events.
     */
    fun reset() {
        contentQuestionsLoadingJob?.cancel()
        courseQuestionsLoadingJob?.cancel()
        trainingFinishedJob?.cancel()
        actionHandleJob?.cancel()

        nameOfContentOrCourse = null
        descriptionOfContentOrCourse = null
        idOfContent = null
        idOfCourse = null
        isTrainingMode = null
        numberOfMinRightQuestions = null
        totalNumbersOfQuestions = null
        pointsOfTraining = null

        trainingWasSuccessful = false
        loadingTextResource = null
        trainingState.postValue(TrainingState.LOADING)
        // Goes to the loading fragment with no arguments, unlike navigateTo(LOADING), which passes
        // the loading text arguments.
        navigation.value = Pair(R.id.trainingLoadingFragment, null)
        closeTraining.value = false
        showCertificate.value = null
        showError.value = false
        showAbortDialog.value = null
        showTestPointsDialog.value = null
        showCertPointsDialog.value = null
        showCertificatePopup.postValue(false)
    }

}
