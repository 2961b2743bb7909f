package com.synotia.lemon

import android.app.Application
import androidx.room.Room
import com.synotia.lemon.certificate.LemonCertificateManager
import com.synotia.lemon.config.ClientConfig
import com.synotia.lemon.content.RatingManager
import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.network.NetworkState
import com.synotia.lemon.persistence.CoursesAndContentsPersister
import com.synotia.lemon.persistence.LemonDatabase
import com.synotia.lemon.persistence.dao.UserContentDao
import com.synotia.lemon.persistence.dao.UserContentDao_Impl
import com.synotia.lemon.user.UserDataProvider
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import timber.log.Timber

val appModule = module {
    single {
        // The screens read the database on the main thread too.
        Room.databaseBuilder(androidContext(), LemonDatabase::class.java, "lemon.db").allowMainThreadQueries().build()
    }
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
    single<UserContentDao> { UserContentDao_Impl(get<LemonDatabase>()) }

    single { ClientConfig(androidContext()) }
    single { UserDataProvider(androidContext()) }
    single { DefaultLogin(androidContext()) }
    single { NetworkManager(get()) }
    single { NetworkState(androidContext()) }
    single { LemonCertificateManager(get(), get()) }
    single { RatingManager(get(), get()) }
    single { CoursesAndContentsPersister(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
}

class LemonApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
        startKoin {
            androidContext(this@LemonApplication)
            modules(appModule)
        }
    }

    override fun onTerminate() {
        GlobalContext.get().get<LemonDatabase>().close()
        stopKoin()
        super.onTerminate()
    }
}
