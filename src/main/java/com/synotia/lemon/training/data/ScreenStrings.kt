/*
 * Holds five fixed sets of string resource ids, one for each kind of run and outcome: test, failed
 * test, training, certification and failed certification. Each set is a ScreenStrings value that
 * gives the texts for the start screen, the result screen and the abort dialog. The arguments are
 * positional, so their order must follow the constructor: four start texts, then the result
 * action, then three result texts, then two abort texts.
 */
package com.synotia.lemon.training.data

import com.synotia.lemon.R

/**
 * Shares its start and abort texts with testFailedStrings and differs from it only in the result
 * title, subtitle and text.
 */
val testStrings = ScreenStrings(
        R.string.training_title_test,
        R.string.training_info_1_test,
        R.string.training_info_2_test,
        R.string.training_action,
        R.string.mail_results,
        R.string.results_title_test,
        R.string.results_info_1_test,
        R.string.results_info_2_test,
        R.string.results_test_abort_title,
        R.string.results_test_abort_message)

/**
 * Reuses the normal test result action, so only the three result texts signal the failure.
 */
val testFailedStrings = ScreenStrings(
        R.string.training_title_test,
        R.string.training_info_1_test,
        R.string.training_info_2_test,
        R.string.training_action,
        R.string.mail_results,
        R.string.results_title_test_failed,
        R.string.results_info_1_test_failed,
        R.string.results_info_2_test_failed,
        R.string.results_test_abort_title,
        R.string.results_test_abort_message)

/**
 * Has its own start, result and abort texts, and shares only the start action and result action
 * resources with the test sets.
 */
val trainingStrings = ScreenStrings(
        R.string.training_title,
        R.string.training_info_1,
        R.string.training_info_2,
        R.string.training_action,
        R.string.mail_results,
        R.string.results_title,
        R.string.results_info_1,
        R.string.results_info_2,
        R.string.results_training_abort_title,
        R.string.results_training_abort_message)

/**
 * Has its own result action resource, unlike the test and training sets, which reuse the mail
 * results action.
 */
val certificationStrings = ScreenStrings(
        R.string.certification_title,
        R.string.certification_info_1,
        R.string.certification_info_2,
        R.string.certification_action,
        R.string.results_cert_action,
        R.string.results_cert_title,
        R.string.results_cert_info_1,
        R.string.results_cert_info_2,
        R.string.results_cert_abort_title,
        R.string.results_cert_abort_message)

/**
 * Shares the start and abort texts with certificationStrings and swaps the result action and all
 * three result texts for failed versions.
 */
val certificationFailedStrings = ScreenStrings(
        R.string.certification_title,
        R.string.certification_info_1,
        R.string.certification_info_2,
        R.string.certification_action,
        R.string.results_cert_failed_action,
        R.string.results_cert_failed_title,
        R.string.results_cert_failed_info_1,
        R.string.results_cert_failed_info_2,
        R.string.results_cert_abort_title,
        R.string.results_cert_abort_message)

/** The texts of a run's start, result and abort screens, as string resources. */
data class ScreenStrings(
        val startTitle: Int,
        val startInfo1: Int,
        val startInfo2: Int,
        val startAction: Int,
        val resultAction: Int,
        val resultTitle: Int,
        val resultSubTitle: Int,
        val resultText: Int,
        val abortDialogTitle: Int,
        val abortDialogMessage: Int)
