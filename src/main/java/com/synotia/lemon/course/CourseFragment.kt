/*
 * Shows one course's screen: title, description, collectable points, a grid of its assets, and
 * train and certify buttons. onCreateView hides both buttons, then checks on IO whether training
 * or certificate questions exist and shows and wires each button on the main thread. onResume
 * loads the course after an optional delay and passes it through the download dialog manager. In
 * that manager's callback it may generate a certificate, builds the asset adapter, enables the
 * certify button and fills the views. onPause drops the pending runnable and cancels the job, and
 * handlers that read the lateinit course check first that it is set.
 */
package com.synotia.lemon.course

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.synotia.lemon.R
import com.synotia.lemon.certificate.LemonCertificateManager
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.content.CacheManager
import com.synotia.lemon.content.ContentStatusProvider
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.download.DownloadDialogManager
import com.synotia.lemon.ext.CertificatePointThreshHold
import com.synotia.lemon.ext.certificatePointThreshHold
import com.synotia.lemon.ext.visible
import com.synotia.lemon.generic.BaseFragment
import com.synotia.lemon.generic.GenericGridView
import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Content
import com.synotia.lemon.persistence.ContentRepository
import com.synotia.lemon.persistence.Course
import com.synotia.lemon.persistence.UserContent
import com.synotia.lemon.persistence.dao.CertificateDao
import com.synotia.lemon.persistence.dao.QuestionDao
import com.synotia.lemon.user.UserDataProvider
import com.synotia.lemon.util.DateFormatUtil
import com.synotia.lemon.util.getCourseButtonAccountValueText
import com.synotia.lemon.util.toLocalTimeZone
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import timber.log.Timber

internal class CourseFragment : BaseFragment() {
	
	companion object {
		/**
		 * Builds the arguments this fragment reads back, so the ARG_COURSE_ID key here must match
		 * the one in the courseId getter.
		 */
		fun argsFor(parentName: String?, courseId: Int): Bundle {
			return Bundle().apply {
				putString("KEY_FRAGMENT_BACK_TITLE", parentName)
				putInt("ARG_COURSE_ID", courseId)
			}
		}
	}
	
	/**
	 * Throws only when arguments is null; Bundle.getInt returns 0 when the key is missing.
	 */
	internal val courseId: Int
		get() = arguments?.getInt("ARG_COURSE_ID") ?: throw IllegalStateException("Course id must not be null")
	private lateinit var assetsAdapter: AssetsAdapter
	/**
	 * Assigned only inside the delayed onResume work, so click handlers check isInitialized before
	 * reading it.
	 */
	internal lateinit var course: Course
	
	/**
	 * Passed unchanged to navigateToAsset when an asset in the grid is clicked.
	 */
	internal var courseName: String? = null
	private var updateCourseJob: Job? = null
	private var updateCourseRunnable: Runnable? = null
	
	internal val contentRepo by inject<ContentRepository>()
	internal val courseManager by inject<CourseManager>()
	internal val clientConfig by inject<ClientConfig>()
	internal val downloadDialogManager by inject<DownloadDialogManager>()
	internal val statusProvider by inject<ContentStatusProvider>()
	private val certificateDao by inject<CertificateDao>()
	internal val cacheManager by inject<CacheManager>()
	private val defaultLogin by inject<DefaultLogin>()
	internal val userDataProvider by inject<UserDataProvider>()
	private val questionDao by inject<QuestionDao>()
	private val lemonAssetNavigator by inject<LemonAssetNavigator>()
	private val lemonNavigator by inject<LemonNavigator>()
	private val certificateManager by inject<LemonCertificateManager>()
	
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		Timber.d("----- onCreateView")
		val v = inflater.inflate(R.layout.fragment_course, container, false)
		//initially not visible
		v.findViewById<Button>(R.id.certify_button).visible(false, View.INVISIBLE)
		v.findViewById<Button>(R.id.train_button).visible(false, View.INVISIBLE)
		// Runs in GlobalScope, so onPause does not cancel it; it works on the inflated view v
		// captured here rather than on the fragment's view property.
		GlobalScope.launch(Dispatchers.IO) {
			// A button is hidden only when its question list is empty and the matching config flag
			// is set; otherwise it stays visible even with no questions.
			val hideTrainButton = questionDao.getTrainingQuestionsForCourse(courseId).isEmpty() && clientConfig.hasNoTrainButtonOnNoQuestions
			val hideCertificateButton = questionDao.getCertificateQuestionsForCourse(courseId).isEmpty() && clientConfig.hasNoCertifyButtonOnNoQuestions
			
			withContext(Dispatchers.Main) {
				v.findViewById<Button>(R.id.train_button).apply {
					if (hideTrainButton) {
						visibility = View.GONE
					} else {
						visibility = View.VISIBLE
						setOnClickListener { this@CourseFragment.startTrainingCert(true) }
						defaultLogin.runIfNotDefaultUser(this@CourseFragment, requireNotNull(v.findViewById<Button>(R.id.train_button)), R.string.error_default_user_blocked_train_button)
					}
				}
				
				v.findViewById<Button>(R.id.certify_button).apply {
					if (hideCertificateButton) {
						visibility = View.GONE
					} else {
						visibility = View.VISIBLE
						setOnClickListener {
							// Ignored until onResume has loaded the course.
							if (!this@CourseFragment::course.isInitialized) return@setOnClickListener
							// In a forced-order course the certificate run starts only after the
							// user confirms the popup.
							if (course.forcedOrder) {
								PopupDialog.Builder(requireContext(), v.findViewById(R.id.root))
										.title(R.string.dialog_certificate_title_courseorderforced)
										.body(R.string.dialog_certificate_message_courseorderforced)
										.primaryButton(R.string.dialog_points_ok) { this@CourseFragment.startTrainingCert(false) }
										.show()
							} else {
								this@CourseFragment.startTrainingCert(false)
							}
							
						}
					}
				}
			}
		}
		
		//setup grid adapter properties
		val assetGridSpacing = resources.getDimensionPixelSize(R.dimen.course_grid_margin)
		with(v.findViewById<GenericGridView>(R.id.asset_grid)) {
			numColumns = clientConfig.categoryItems
			verticalSpacing = assetGridSpacing
			horizontalSpacing = assetGridSpacing
		}
		return v
	}
	
	override fun onResume() {
		super.onResume()
		// Even with a delay of 0, postDelayed runs the work on a later main-loop pass, after the
		// view is attached.
		val delay = if (clientConfig.hasSkipContentDetailPage) 750L else 0L
		view?.postDelayed(Runnable {
			// The runnable and the job are stored so onPause can cancel them.
			updateCourseJob = GlobalScope.launch(Dispatchers.Main) {
				// The course is read on IO but assigned on the main thread; from here on, the
				// click guards on course let clicks through.
				course = withContext(Dispatchers.IO) { contentRepo.getCourse(courseId) }
				downloadDialogManager.handleForegroundDownloads(activity!!.window.decorView.findViewById(R.id.navHostFragment), activity!!) { allContentsFinished ->
					handleCertificate(allContentsFinished)
					val assets = statusProvider.getAssetListForCourse(course.id)
					view?.findViewById<GenericGridView>(R.id.asset_grid)?.let { setupAdapter(it, assets, course.forcedOrder) }
					view?.findViewById<Button>(R.id.certify_button)?.isEnabled = enableCertifyButton(
							contentRepo.hasCertificationQuestions(courseId),
							latestCertIsInvalidOrCanRenew(),
							allContentsFinished,
							course.certificatePointThreshHold(contentRepo)
					)
					// Must follow setupAdapter, because updateContent writes into the lateinit
					// assetsAdapter.
					updateContent(course, assets, statusProvider.assetUserMap, statusProvider.userContentFinishedIds)
				}
			}
		}.also { updateCourseRunnable = it }, delay)
	}
	
	/**
	 * Generates a certificate only when all of these hold: the client has certificates, the course
	 * offers one, and the stored one is missing, invalid or in its warning period. With all
	 * contents finished, it also needs a minimum of 0 right answers plus a forced order, a zero
	 * threshold or a reached threshold. Otherwise it needs a reached threshold and no
	 * certification questions. Example: not all finished, threshHoldReached true, hasCertQuestions
	 * true gives no certificate.
	 */
	internal suspend fun handleCertificate(
			allContentsFinished: Boolean
	) {
		
		val cert = withContext(Dispatchers.IO) {
			certificateDao.getByCourseId(course.id)
		}
		// A certificate inside its warning period counts as invalid, so a certificate close to
		// expiry can be issued again.
		val certIsInvalid = cert == null || cert.inWarningPeriod || !cert.isValid
		val pointsForCertification = course.certificatePointThreshHold(contentRepo)
		val hasCertQuestions = contentRepo.hasCertificationQuestions(courseId)
		
		//generate certificate if no answers are needed or are given
		if (clientConfig.hasCertificatesElement() &&
				course.hasCertificate &&
				certIsInvalid &&
				if (allContentsFinished) {
					(course.minRightAnswersForCert ?: 0) == 0 &&
							(course.forcedOrder || pointsForCertification.threshHoldIsZero || pointsForCertification.threshHoldReached)
				} else {
					pointsForCertification.threshHoldReached && !hasCertQuestions
				}
		) {
			// Generation finishes on IO before the dialog is shown on the calling (main) context.
			generateCertificate()
			showCertificateDialog()
		}
	}
	
	private fun showCertificateDialog() {
		PopupDialog.Builder(requireContext(), view?.findViewById<ViewGroup>(R.id.root)!!)
				.title(R.string.dialog_cert_title)
				.body(R.string.dialog_cert_body)
				.primaryButton(R.string.dialog_points_ok) {}
				.show()
	}
	
	
	private suspend fun generateCertificate() {
		withContext(Dispatchers.IO) {
			certificateManager.generateCertificate(course, 0, emptyList())
		}
	}
	
	internal fun updateContent(course: Course, assets: List<Asset>, userContents: Map<Int, UserContent>, finishedIds: Set<Int>) {
		view?.apply {
			findViewById<TextView>(R.id.titleTextView).text = getCourseTitle(course)
			findViewById<TextView>(R.id.subheaderTextView).text = course.contentInfo

			findViewById<TextView>(R.id.contentDescription).apply {
				// Newlines become <br> because HTML parsing collapses plain line breaks; a null
				// description leaves the text null.
				text = course.contentDescription?.let { Html.fromHtml(it.replace("\n", "<br>")) }
			}

			//todo whole account balance logic
			findViewById<Button>(R.id.pointsTextView)?.apply {
				// Example: course.points 10, pointsForCertPassed null, asset points 5 and null
				// gives 10 + 0 + 5 = 15.
				val totalPoints = (course.points ?: 0) +
						(course.pointsForCertPassed ?: 0) +
						assets.map { it.points ?: 0 }.sum()
				// The points button appears only for a positive total with account balance and
				// point collection on and folder points not hidden.
				if (totalPoints > 0 && clientConfig.hasAccountBalance && clientConfig.hasCollectPointsEnabled && !clientConfig.hidePointsCollectableInFolder) {
					visibility = View.VISIBLE
					val fragmentContext = this@CourseFragment.context
					if (fragmentContext != null) text = fragmentContext.getCourseButtonAccountValueText(clientConfig, totalPoints)
				} else {
					visibility = View.GONE
				}
			}

			findViewById<Button>(R.id.loadAllButton).apply {
				// The button is enabled only when the cache manager reports some asset as outdated
				// or not cached.
				isEnabled = cacheManager.containsOutdatedOrNotCachedContent(assets)
				setOnClickListener {
					GlobalScope.launch(Dispatchers.Main) {
						// The listener captures the assets, user contents and finished ids passed
						// to this call, not later ones.
						loadAllContent(assets, this@CourseFragment, course, userContents, finishedIds)
					}
				}
			}
			// The adapter must already exist from setupAdapter, or this access throws.
			assetsAdapter.assetList = assets
			assetsAdapter.userContents = userContents
			assetsAdapter.finishedIds = finishedIds
			findViewById<GenericGridView>(R.id.asset_grid).updateContent()
		}
	}
	
	private fun getCourseTitle(course: Course) =
			if (course.publishEnd != null) {
				getString(
						R.string.content_title_publish_end_placeholder,
						course.contentTitle,
						DateFormatUtil.format(course.publishEnd!!.toLocalTimeZone())
				)
			} else {
				course.contentTitle
			}
	
	/**
	 * Builds a fresh adapter on every call and captures the ids of the list in order, so
	 * navigation gets the sibling order as it was when the grid was built.
	 */
	internal fun setupAdapter(assetGrid: GenericGridView, assetList: List<Content>, forcedOrder: Boolean) {
		val contentIds = assetList.map(Content::id)
		assetsAdapter = AssetsAdapter(requireContext(), clientConfig)
		assetGrid.adapter = assetsAdapter
		assetsAdapter.setOnAssetClicked { content ->
			lemonAssetNavigator.navigateToAsset(
					requireActivity().findViewById(R.id.dialogRoot),
					courseName,
					content.id,
					contentIds.toTypedArray(),
					forcedOrder,
					content is Course,
					(content as? Asset)?.referenceId
			)
		}
	}
	
	//determines whether user is allowed to certificate this course
	internal suspend fun latestCertIsInvalidOrCanRenew(): Boolean {
		// Returns true when there is no stored certificate or it has no validUntil. Otherwise it
		// returns true once now is past validUntil minus the course's warning days. Example:
		// validUntil at day 30 with 14 warning days gives a renewal start at day 16, so day 20
		// returns true. With no warning days, renewal starts at validUntil itself.
		return GlobalScope.async(Dispatchers.IO) {
			val latestCertification = certificateDao.getByCourseId(courseId)
			latestCertification?.validUntil?.let { validUntil ->
				val daysToBePreviouslyValid = TimeUnit.DAYS.toMillis(course.warningDaysForExpiration?.toLong() ?: 0)
				val renewalStart = Date(validUntil.time - daysToBePreviouslyValid)
				val now = Date()
				Timber.d("----- renewDate: $renewalStart, now: $now")
				now.after(renewalStart)
			} ?: true
		}.await()
	}
	
	/**
	 * Requires a certificate-bearing course with questions, a positive minimum of right answers
	 * and a renewable certificate. In forced order the threshold must also be reached, or be zero
	 * with all contents finished; otherwise a zero or reached threshold suffices. Example: forced
	 * order, zero threshold, not all finished gives false.
	 */
	internal fun enableCertifyButton(hasQuestions: Boolean, latestCertIsInvalid: Boolean, allContentsFinished: Boolean, pointThreshHold: CertificatePointThreshHold): Boolean {
		val minRightAnswers = course.minRightAnswersForCert ?: 0
		Timber.d("----- defaultUser: ${defaultLogin.currentUserIsDefaultUser}")
		Timber.d("----- hasCertificate: ${course.hasCertificate}")
		Timber.d("----- certificateWithoutExam: ${course.certificateWithoutExam}")
		Timber.d("----- minRightAnswersForCert: $minRightAnswers")
		Timber.d("----- hasCertificationQuestions: $hasQuestions")
		Timber.d("----- latestCertIsInvalid: $latestCertIsInvalid")
		Timber.d("----- allContentsFinished: $allContentsFinished")
		Timber.d("----- forcedOrder: ${course.forcedOrder}")
		Timber.d("----- hasEnoughPointsToGenerateCertificate: $pointThreshHold")
		val enable = course.hasCertificate && hasQuestions && minRightAnswers > 0 && latestCertIsInvalid &&
				if (course.forcedOrder) {
					(allContentsFinished && pointThreshHold.threshHoldIsZero) || pointThreshHold.threshHoldReached
				} else {
					pointThreshHold.threshHoldIsZero || pointThreshHold.threshHoldReached
				}
		Timber.d("----- enable: $enable")
		return enable
	}
	
	override fun onPause() {
		super.onPause()
		Timber.d("----- onPause...")
		// Removing the runnable stops work whose delay has not yet passed; cancelling the job
		// stops a load already under way.
		view?.removeCallbacks(updateCourseRunnable)
		updateCourseJob?.cancel()
		updateCourseJob = null
	}
	
	internal fun startTrainingCert(training: Boolean) {
		// Clicks can arrive before onResume has loaded the course, and such clicks are ignored
		// here.
		if (!::course.isInitialized) return
		lemonNavigator.navigateToTraining(course, training)
	}
}
