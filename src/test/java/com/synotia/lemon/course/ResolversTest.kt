/*
 * Checks that each resolver class, built from the test application and Koin's root scope with null
 * in the second and fourth places, returns through invoke the very instance that koin.get gives.
 * In that way resolvers and direct lookups share the same objects.
 */
package com.synotia.lemon.course

import com.synotia.lemon.certificate.LemonCertificateManager
import com.synotia.lemon.content.CacheManager
import com.synotia.lemon.koin
import com.synotia.lemon.login.DefaultLogin
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.navigation.LemonNavigator
import com.synotia.lemon.persistence.dao.QuestionDao
import com.synotia.lemon.user.UserDataProvider
import org.junit.Assert.assertSame
import org.koin.core.annotation.KoinInternalApi
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResolversTest {
    @OptIn(KoinInternalApi::class)
    @Test
    fun eachResolverResolvesItsClassFromTheAppsKoin() {
        val app = RuntimeEnvironment.getApplication()
        // rootScope is Koin internal API, hence the opt-in on the test.
        val scope = koin.scopeRegistry.rootScope
        // assertSame checks identity, so an equal but separate instance fails.
        assertSame(koin.get<CacheManager>(), CacheManagerResolver(app, null, scope, null)())
        assertSame(koin.get<DefaultLogin>(), DefaultLoginResolver(app, null, scope, null)())
        assertSame(koin.get<LemonAssetNavigator>(), LemonAssetNavigatorResolver(app, null, scope, null)())
        assertSame(koin.get<LemonCertificateManager>(), LemonCertificateManagerResolver(app, null, scope, null)())
        assertSame(koin.get<LemonNavigator>(), LemonNavigatorResolver(app, null, scope, null)())
        assertSame(koin.get<QuestionDao>(), QuestionDaoResolver(app, null, scope, null)())
        assertSame(koin.get<UserDataProvider>(), UserDataProviderResolver(app, null, scope, null)())
    }
}
