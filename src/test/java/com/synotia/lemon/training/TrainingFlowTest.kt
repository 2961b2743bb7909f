/*
 * Robolectric tests that load the backend catalog into Room before each test, then drive
 * TrainingActivity through a content test, a course training or a certification by clicking its
 * views. They check headers, texts, backgrounds, stored rows and what the backend received.
 * start() builds the activity from an intent, waits for the start header, taps the right button
 * and waits for the first question. answer() picks answers by their text and presses Next, and
 * waitForResult() polls the header until the flow reaches its result screen.
 */
package com.synotia.lemon.training

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synotia.lemon.BackendRule
import com.synotia.lemon.R
import com.synotia.lemon.dialog
import com.synotia.lemon.dialogTitle
import com.synotia.lemon.generic.ProgressBar
import com.synotia.lemon.koin
import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.persistence.CoursesAndContentsPersister
import com.synotia.lemon.persistence.dao.CertificateDao
import com.synotia.lemon.persistence.dao.ContentFinishedDao
import com.synotia.lemon.settle
import com.synotia.lemon.text
import com.synotia.lemon.training.question.AnswerView
import com.synotia.lemon.user.UserDataProvider
import com.synotia.lemon.view.QuestionResultView
import com.synotia.lemon.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TrainingFlowTest {
    @get:Rule
    val backendRule = BackendRule()
    private lateinit var controller: ActivityController<TrainingActivity>
    private lateinit var activity: TrainingActivity

    @Before
    fun sync() {
        koin.get<CoursesAndContentsPersister>().persist(koin.get<NetworkManager>().loadCoursesAndContents()!!)
    }

    private fun start(intent: Intent, startTitle: String) {
        // setup() takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(TrainingActivity::class.java, intent).setup()
        activity = controller.get()
        // The ?. keeps the wait polling while the header is not yet inflated, instead of throwing.
        waitUntil("the start screen") { activity.findViewById<TextView>(R.id.header)?.text == startTitle }
        click(R.id.rightButton)
        waitUntil("the first question") { activity.findViewById<View>(R.id.tv_question_title) != null }
    }

    private fun startTest() = start(TrainingActivity.intentForContent(RuntimeEnvironment.getApplication(), 12), "Test")

    private fun startCourse(training: Boolean) =
        start(TrainingActivity.intentForCourse(RuntimeEnvironment.getApplication(), 1, training), if (training) "Training" else "Certification")

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        settle()
    }

    /**
     * Each child of the answer list is cast to AnswerView, so any other child type throws
     * ClassCastException.
     */
    private fun answers() = activity.findViewById<LinearLayout>(R.id.ll_question_content).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) as AnswerView }
    }

    /** Chooses the answers [texts] of the current question, then Next. */
    private fun answer(vararg texts: String) {
        // Next stays disabled until a choice is made, and this is checked on every question
        // answered through here.
        assertFalse(activity.findViewById<Button>(R.id.btn_question_next).isEnabled)
        // first throws if no answer shows that text, which fails the test at once.
        for (text in texts) answers().first { it.text == text }.performClick()
        assertTrue(activity.findViewById<Button>(R.id.btn_question_next).isEnabled)
        click(R.id.btn_question_next)
    }

    private fun waitForResult(title: String) =
        waitUntil("the result '$title'") { activity.findViewById<TextView>(R.id.header)?.text == title }

    private fun trainingRoot() = activity.findViewById<ViewGroup>(R.id.training_root)
    private fun dialogRoot() = activity.findViewById<ViewGroup>(R.id.dialog_root)

    /**
     * Backgrounds are compared by the drawable resource id that Robolectric records on creation.
     */
    private fun background(view: View) = shadowOf(view.background).createdFromResId

    /** The result grid's cells, created and bound through its adapter. */
    private fun resultCells(): List<QuestionResultView> {
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the result grid") { grid.adapter != null }
        val adapter = grid.adapter!!
        // Every cell gets a fresh holder of view type 0, bound to its position.
        return (0 until adapter.itemCount).map { position ->
            adapter.createViewHolder(grid, 0).also { adapter.bindViewHolder(it, position) }.itemView as QuestionResultView
        }
    }

    @Test
    fun aContentTestIsPassedLoggedAndCertifiedOnlyOnItsFirstPass() {
        startTest()
        // Progress reads as the one-based position over the total.
        assertEquals("1 / 3", text(activity, R.id.tv_question_progress))
        answer("Green")
        assertEquals("2 / 3", text(activity, R.id.tv_question_progress))
        // The second question takes several answers, so its multi-choice hint shows.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_question_multi_hint).visibility)
        answer("Helmet", "Safety shoes")
        answer("Yes")
        // The backend records 2 of 3 correct for this run, which still counts as a pass.
        waitForResult("Test passed")
        assertEquals("You have passed the test Safety quiz.", text(activity, R.id.content_description))
        // A pass leaves a finished entry for content 12 in Room.
        assertNotNull(koin.get<ContentFinishedDao>().getEntryForAssetId(12))
        assertEquals(2, backendRule.backend.testResults.single().get("correct").asInt)
        // The points dialog opens in dialog_root, and the certificate popup later opens in
        // training_root.
        assertEquals("Points earned", dialogTitle(dialogRoot()))
        waitUntil("the certificate popup") { dialogTitle(trainingRoot()) == "Certificate" }
        assertNotNull(koin.get<CertificateDao>().getCertificate(12, null))
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.rightButton).visibility)

        // A second pass shows no points dialog and leaves the backend's sum at the 20 of the first
        // pass.
        startTest()
        answer("Green")
        answer("Helmet", "Safety shoes")
        answer("No")
        waitForResult("Test passed")
        assertNull(dialogTitle(dialogRoot()))
        assertEquals(20, backendRule.backend.pointsSum)
    }

    @Test
    fun theQuestionBarTakesItsColoursAndAResumeKeepsTheCurrentQuestion() {
        startTest()
        val bar = activity.findViewById<ProgressBar>(R.id.pb_question)
        // The bar takes the test progress colour, with grey for its background.
        assertEquals(activity.getColor(R.color.kUsedProgressTestBackColor), bar.progressPaint.color)
        assertEquals(activity.getColor(R.color.kUsedGreyColor2), bar.backPaint.color)
        answer("Green")
        // Pausing and resuming after one answer must keep the second question rather than restart
        // at 1 / 3.
        controller.pause().resume()
        settle()
        assertEquals("2 / 3", text(activity, R.id.tv_question_progress))
    }

    @Test
    fun aFailedTestStaysUnfinishedAndTheDefaultUserSendsNothing() {
        // For the default user, the failed result must reach neither Room nor the backend.
        koin.get<DefaultLogin>().currentUserIsDefaultUser = true
        startTest()
        answer("Purple")
        answer("Helmet")
        answer("No")
        waitForResult("Test failed")
        assertEquals("You have not passed the test Safety quiz. Please try again.", text(activity, R.id.content_description))
        // Purple and the lone Helmet are wrong and No is right, so only the third cell gets the
        // correct background.
        assertEquals(listOf(false, false, true), resultCells().map { background(it) == R.drawable.cornered_view_answer_correct })
        assertNull(koin.get<ContentFinishedDao>().getEntryForAssetId(12))
        assertTrue(backendRule.backend.testResults.isEmpty())
    }

    @Test
    fun aCourseTrainingSendsItsResultsAndShowsTheTrainingTextsWhateverTheScore() {
        startCourse(training = true)
        // Both answers are wrong, yet the header says Training finished and the backend gets
        // correct 0 with finished true.
        answer("Nowhere")
        answer("Coffee")
        waitForResult("Training finished")
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.rightButton).visibility)
        val result = backendRule.backend.trainingResults.single()
        assertEquals(0, result.get("correct").asInt)
        assertTrue(result.get("finished").asBoolean)

        // review: the wrong choice and the right answers are marked, the explanation is offered
        resultCells()[1].performClick()
        waitUntil("the review") { text(activity, R.id.tv_question_title) == "What belongs in a first aid kit?" }
        val marked = answers().associate { it.text.toString() to background(it) }
        assertEquals(R.drawable.cornered_view_answer_correct, marked["Bandages"])
        assertEquals(R.drawable.cornered_view_answer_correct, marked["Gloves"])
        assertEquals(R.drawable.cornered_view_answer_incorrect, marked["Coffee"])
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_question_explanation).visibility)
        click(R.id.btn_question_explanation)
        // The explanation starts an activity whose data is a file URL of the backend, read back
        // from Robolectric's queue of started activities.
        assertEquals(backendRule.backend.url + "files/101.html", shadowOf(activity).nextStartedActivity.data.toString())

        // back while reviewing goes to the result
        activity.onBackPressed()
        waitForResult("Training finished")
    }

    @Test
    fun aPassedCertificationIssuesTheCertificateAndAddsItsPoints() {
        // Starting from 5 points, the certification adds 30, giving the 35 checked after the pass.
        koin.get<UserDataProvider>().points = 5
        startCourse(training = false)
        answer("Everyone")
        answer("None")
        answer("Raise the alarm", "Leave the building")
        waitForResult("Certification passed")
        assertEquals(35, koin.get<UserDataProvider>().points)
        assertEquals("Points earned", dialogTitle(dialogRoot()))
        assertEquals(1, backendRule.backend.certificates.single().get("courseId").asInt)

        val action = activity.findViewById<Button>(R.id.rightButton)
        assertEquals("Show certificate", action.text.toString())
        // The certificate appears as an ImageView in dialog_root; back removes it and returns to
        // the result.
        action.performClick()
        waitUntil("the certificate") { (0 until dialogRoot().childCount).any { dialogRoot().getChildAt(it) is ImageView } }
        activity.onBackPressed()
        waitUntil("the result again") { (0 until dialogRoot().childCount).none { dialogRoot().getChildAt(it) is ImageView } }

        // With the stored certificates deleted and the dialog area emptied, the same button must
        // now show the No certificate error.
        koin.get<CertificateDao>().deleteAll()
        dialogRoot().removeAllViews()
        action.performClick()
        waitUntil("the error") { dialogTitle(dialogRoot()) == "No certificate" }
    }

    @Test
    fun aFailedCertificationShowsTheFailedTexts() {
        startCourse(training = false)
        answer("Nobody")
        answer("Side exits")
        answer("Raise the alarm")
        waitForResult("Certification failed")
        // A failed certification hides the right button and issues no certificate.
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.rightButton).visibility)
        assertTrue(backendRule.backend.certificates.isEmpty())
    }

    @Test
    fun backOnAQuestionAsksAndItsCancelSendsTheCancelOrTheResultsSoFar() {
        startCourse(training = false)
        // Back on the first question asks for confirmation instead of leaving.
        activity.onBackPressed()
        settle()
        assertEquals("Cancel certification?", dialogTitle(dialogRoot()))
        assertEquals(activity.getString(R.string.results_cert_abort_message),
            dialog(dialogRoot())!!.findViewById<TextView>(R.id.dialogBody).text.toString())
        // Confirming a certification with no answers sends a cancel for course 1 and finishes the
        // activity.
        dialog(dialogRoot())!!.findViewById<View>(R.id.dialogPositiveBtn).performClick()
        waitUntil("the close") { activity.isFinishing }
        assertEquals(listOf(1), backendRule.backend.cancelledCertifications)

        startTest()
        answer("Green")
        // For a test with one answer, confirming sends the partial result instead: finished false,
        // with only question 120.
        activity.onBackPressed()
        settle()
        assertEquals("Cancel test?", dialogTitle(dialogRoot()))
        dialog(dialogRoot())!!.findViewById<View>(R.id.dialogPositiveBtn).performClick()
        waitUntil("the close") { activity.isFinishing }
        val sent = backendRule.backend.testResults.single()
        assertFalse(sent.get("finished").asBoolean)
        assertEquals(listOf(120), sent.getAsJsonArray("answers").map { it.asJsonObject.get("questionId").asInt })
    }
}
