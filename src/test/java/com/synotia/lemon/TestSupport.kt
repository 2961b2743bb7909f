package com.synotia.lemon

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import java.time.Duration
import org.junit.Assert.fail
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Test helpers: the main looper is run until work that went to other threads has come back.

val koin get() = GlobalContext.get()

fun waitUntil(what: String = "condition", condition: () -> Boolean) {
    repeat(1000) {
        // the main looper's clock moves on too, for work posted with a delay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        if (condition()) return
        Thread.sleep(5)
    }
    fail("timed out waiting for $what")
}

/** Runs the main looper for a while, for work that is expected to change nothing. */
fun settle() = repeat(40) {
    shadowOf(Looper.getMainLooper()).idle()
    Thread.sleep(5)
}

fun startMain(intent: Intent? = null): MainActivity {
    // FileProvider keeps the roots it read in a static cache, but each test has other directories
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
}

fun nextStartedActivity(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

/** The dialog on top in [root], or null when none is shown. */
fun dialog(root: ViewGroup): View? = (0 until root.childCount).map { root.getChildAt(it) }
    .lastOrNull { it.findViewById<View>(R.id.dialogTitle) != null }

fun dialogTitle(root: ViewGroup) = dialog(root)?.findViewById<TextView>(R.id.dialogTitle)?.text?.toString()

fun dialogRoot(activity: Activity): ViewGroup = activity.findViewById(R.id.dialogRoot)

fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()
