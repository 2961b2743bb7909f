package com.synotia.lemon.course

import android.view.ViewGroup
import com.synotia.lemon.R
import com.synotia.lemon.dialog.PopupDialog
import com.synotia.lemon.network.NetworkState
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Course
import com.synotia.lemon.persistence.UserContent
import org.koin.android.ext.android.get

// What the course screen reads and does, beside the fragment.

internal fun course(fragment: CourseFragment): Course? = fragment.contentRepo.findCourse(fragment.courseId)

internal fun contents(fragment: CourseFragment): List<Asset> = fragment.statusProvider.getAssetListForCourse(fragment.courseId)

internal fun trainingQuestions(fragment: CourseFragment) = fragment.contentRepo.hasTrainingQuestions(fragment.courseId)

internal fun certificationQuestions(fragment: CourseFragment) = fragment.contentRepo.hasCertificationQuestions(fragment.courseId)

/** The ids of the finished ones among [contents]. */
internal fun finishedContentIds(fragment: CourseFragment, contents: List<Asset>): Set<Int> =
    contents.map { it.id }.filter { it in fragment.statusProvider.userContentFinishedIds }.toSet()

/** The user's content rows of [contents], by content id. */
internal fun userContentMap(fragment: CourseFragment, contents: List<Asset>): Map<Int, UserContent> =
    fragment.statusProvider.assetUserMap.filterKeys { id -> contents.any { it.id == id } }

/** Tells the backend that the course is done, by marking it finished. */
internal fun syncCourseTimes(fragment: CourseFragment, course: Course) {
    fragment.markCourseFinished(course)
}

/** Online, downloads what is not cached; offline, says so. */
internal fun loadAllContent(assets: List<Asset>, fragment: CourseFragment, course: Course,
                            userContents: Map<Int, UserContent>, finishedIds: Set<Int>) {
    if (fragment.get<NetworkState>().isOnline) {
        fragment.downloadUncachedAssets(assets, course, userContents, finishedIds)
    } else {
        PopupDialog.Builder(fragment.requireContext(), fragment.requireActivity().findViewById<ViewGroup>(R.id.dialogRoot))
            .title(R.string.alert_no_internet_title)
            .body(R.string.alert_no_internet_info)
            .primaryButton(R.string.button_ok) { }
            .show()
    }
}
