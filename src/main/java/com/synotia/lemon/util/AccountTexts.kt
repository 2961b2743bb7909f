/*
 * All three helpers follow one rule: they check hasCollectPointsEnabled and otherwise return an
 * empty string, not null, so the result can be set as text directly.
 */
package com.synotia.lemon.util

import android.content.Context
import com.synotia.lemon.R
import com.synotia.lemon.config.ClientConfig

// Texts of the user's points account; a client without collectable points shows none.

fun Context.getCourseButtonAccountValueText(clientConfig: ClientConfig, points: Int): String =
    if (clientConfig.hasCollectPointsEnabled) getString(R.string.account_course_points, points) else ""

/**
 * Takes the context as a parameter, unlike the extension above, and follows the same empty-string
 * rule.
 */
fun getAccountDialogTitle(context: Context, clientConfig: ClientConfig): String =
    if (clientConfig.hasCollectPointsEnabled) context.getString(R.string.account_dialog_title) else ""

/**
 * The format arguments are passed as coursePoints first, then userPoints.
 */
fun getAccountDialogCourse(context: Context, clientConfig: ClientConfig, coursePoints: Int, userPoints: Int): String =
    if (clientConfig.hasCollectPointsEnabled) context.getString(R.string.account_dialog_course, coursePoints, userPoints) else ""
