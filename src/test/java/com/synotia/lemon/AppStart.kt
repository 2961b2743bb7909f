package com.synotia.lemon

import android.widget.TextView
import com.synotia.lemon.generic.GenericGridView
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app under Robolectric against the backend stand-in and prints what its first screen
 * shows (README: the start). Not one of the tests: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @get:Rule
    val backendRule = BackendRule()

    @Test
    fun start() {
        val activity = startMain()
        waitUntil("the first course") { activity.findViewById<GenericGridView>(R.id.asset_grid)?.adapter != null }
        settle()
        val grid = activity.findViewById<GenericGridView>(R.id.asset_grid)
        println("Course:      " + text(activity, R.id.titleTextView))
        println("             " + text(activity, R.id.subheaderTextView))
        println("Description: " + text(activity, R.id.contentDescription).replace("\n", " "))
        println("Points:      " + text(activity, R.id.pointsTextView))
        for (position in 0 until grid.adapter.count) {
            val cell = grid.adapter.getView(position, null, grid)
            println("  [" + cell.findViewById<TextView>(R.id.assetTitle).text + "] " + cell.findViewById<TextView>(R.id.assetStatus).text)
        }
        println("Buttons:     " + listOf(R.id.loadAllButton, R.id.train_button, R.id.certify_button).joinToString(", ") { text(activity, it) })
    }
}
