/*
 * Builds the app's Koin graph and starts it when the process starts. appModule registers each
 * service as a single, so it is made once on first request and then shared. The Room database is
 * built first, and every DAO is obtained through it. onCreate plants Timber's debug tree and then
 * starts Koin with the application as context. onTerminate closes the database, stops Koin and
 * removes the logging trees, in that order.
 */
package com.synotia.lemon

import android.app.Application
import androidx.room.Room
import com.synotia.lemon.certificate.LemonCertificateManager
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.content.CacheManager
import com.synotia.lemon.content.ContentManager
import com.synotia.lemon.content.ContentStatusProvider
import com.synotia.lemon.content.DownloadHelper
import com.synotia.lemon.content.RatingManager
import com.synotia.lemon.course.CourseManager
import com.synotia.lemon.download.DownloadDialogManager
import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.network.NetworkState
import com.synotia.lemon.persistence.ContentRepository
import com.synotia.lemon.persistence.CoursesAndContentsPersister
import com.synotia.lemon.persistence.LemonDatabase
import com.synotia.lemon.persistence.dao.UserContentDao
import com.synotia.lemon.persistence.dao.UserContentDao_Impl
import com.synotia.lemon.training.LemonTrainingManager
import com.synotia.lemon.training.TrainingManager
import com.synotia.lemon.user.UserDataProvider
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import timber.log.Timber

/**
 * Each get() is resolved by the type of the constructor parameter in that position. Adding a
 * parameter to one of these classes needs a matching definition here, or the first lookup of that
 * class fails at run time.
 */
val appModule = module {
    single {
        // The screens read the database on the main thread too.
        Room.databaseBuilder(androidContext(), LemonDatabase::class.java, "lemon.db").allowMainThreadQueries().build()
    }
    // Every DAO single takes the database single, so all DAOs work on the same Room instance.
    single { get<LemonDatabase>().assetDao() }
    single { get<LemonDatabase>().categoryDao() }
    single { get<LemonDatabase>().certificateDao() }
    single { get<LemonDatabase>().contentFinishedDao() }
    single { get<LemonDatabase>().contentModeDao() }
    single { get<LemonDatabase>().courseContentJoinDao() }
    single { get<LemonDatabase>().courseDao() }
    single { get<LemonDatabase>().favoriteDao() }
    single { get<LemonDatabase>().newsDao() }
    single { get<LemonDatabase>().newsSeenDao() }
    single { get<LemonDatabase>().questionDao() }
    single { get<LemonDatabase>().seminarVenuesDao() }
    // This DAO is built from its generated implementation class with the database, but registered
    // under the interface type, so lookups by UserContentDao find it.
    single<UserContentDao> { UserContentDao_Impl(get<LemonDatabase>()) }

    single { ClientConfig(androidContext()) }
    single { UserDataProvider(androidContext()) }
    single { DefaultLogin(androidContext()) }
    single { NetworkManager(get()) }
    single { NetworkState(androidContext()) }
    single { LemonCertificateManager(get(), get()) }
    single { RatingManager(get(), get()) }
    single { CacheManager(androidContext()) }
    single { DownloadHelper(get()) }
    single { DownloadDialogManager(get()) }
    single { ContentStatusProvider(get(), get(), get()) }
    single { ContentRepository(get(), get(), get()) }
    // created at the start to follow the activities from the first one on
    single(createdAtStart = true) { LemonNavigator(androidApplication(), get(), get()) }
    single { ContentManager(get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    single { LemonAssetNavigator(get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    single { CourseManager(get(), get()) }
    single { LemonTrainingManager() }
    single { TrainingManager(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    single { CoursesAndContentsPersister(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
}

class LemonApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Planting before startKoin means logs from singles created while Koin starts already
        // reach the debug tree.
        Timber.plant(Timber.DebugTree())
        startKoin {
            androidContext(this@LemonApplication)
            modules(appModule)
        }
    }

    override fun onTerminate() {
        // The database is fetched from the Koin context, so it has to be closed before stopKoin
        // removes that context. The platform calls onTerminate only in emulated processes, so on a
        // device these steps don't run.
        GlobalContext.get().get<LemonDatabase>().close()
        stopKoin()
        Timber.uprootAll()
        super.onTerminate()
    }
}
