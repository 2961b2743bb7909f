/*
 * On a fresh start, syncs with the backend off the main thread, then picks a course and hands it
 * to LemonNavigator to show. sync refreshes courses, contents and certificates only when online.
 * It always reloads ContentStatusProvider's in-memory progress from the database afterwards. The
 * options menu offers the certificates screen only when ClientConfig enables it.
 */
package com.synotia.lemon

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.synotia.lemon.certificate.LemonCertificateManager
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.content.ContentStatusProvider
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.network.NetworkState
import com.synotia.lemon.persistence.CoursesAndContentsPersister
import com.synotia.lemon.persistence.dao.CourseDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

/**
 * The launcher: syncs with the backend, then shows the course of [EXTRA_COURSE_ID], else the first one.
 */
class MainActivity : AppCompatActivity() {
    /**
     * These are lazy Koin lookups, resolved on first use from the singles in appModule.
     */
    private val networkState by inject<NetworkState>()
    private val networkManager by inject<NetworkManager>()
    private val persister by inject<CoursesAndContentsPersister>()
    private val certificateManager by inject<LemonCertificateManager>()
    private val statusProvider by inject<ContentStatusProvider>()
    private val courseDao by inject<CourseDao>()
    private val lemonNavigator by inject<LemonNavigator>()
    private val clientConfig by inject<ClientConfig>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // A null bundle means a fresh start. After recreation the fragment manager restores the
        // shown screen, so the sync and the navigation are not repeated.
        if (savedInstanceState == null) {
            // The coroutine is not tied to this activity's lifecycle, so it keeps running if the
            // activity is destroyed during the sync. The navigation then goes to whatever activity
            // LemonNavigator holds at that time.
            GlobalScope.launch(Dispatchers.Main) {
                val courseId = withContext(Dispatchers.IO) {
                    sync()
                    // An absent extra defaults to 0, which means none, and then the first course
                    // that getAll returns is used. With extra 7, course 7 is shown. With no extra
                    // and stored courses [3, 5], course 3 is shown. With an empty table the result
                    // is null and nothing is shown.
                    intent.getIntExtra(EXTRA_COURSE_ID, 0).takeIf { it != 0 } ?: courseDao.getAll().firstOrNull()?.id
                }
                courseId?.let { lemonNavigator.navigateToCourse(null, it) }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // When certificates are disabled the menu gets no item; returning true still lets the menu
        // display.
        if (clientConfig.hasCertificatesElement()) menu.add(Menu.NONE, R.id.menuCertificates, Menu.NONE, R.string.certificates_title)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.menuCertificates) return super.onOptionsItemSelected(item)
        lemonNavigator.navigateToCertificates()
        return true
    }

    /** Offline, the stored state stays. */
    private suspend fun sync() {
        if (networkState.isOnline) {
            // A null result leaves the stored courses and contents as they are.
            networkManager.loadCoursesAndContents()?.let { persister.persist(it) }
            certificateManager.loadAllCertificates()
        }
        // Runs offline too, so the in-memory status always matches what the database holds.
        statusProvider.update()
    }

    companion object {
        const val EXTRA_COURSE_ID = "EXTRA_COURSE_ID"
    }
}
