/*
 * Wraps a deferred lookup of UserDataProvider in the given Koin scope, so resolution happens at
 * invocation rather than at construction.
 */
package com.synotia.lemon.course

import android.content.ComponentCallbacks
import com.synotia.lemon.user.UserDataProvider
import org.koin.android.ext.android.getKoin

// resolves the dependency from the Koin instance of the component callbacks
internal class UserDataProviderResolver(
    private val callbacks: ComponentCallbacks,
    private val name: String?,
    private val scope: org.koin.core.scope.Scope,
    private val parameters: org.koin.core.parameter.ParametersDefinition?
) : () -> Any {
    override fun invoke(): Any {
        // The name becomes a Koin string qualifier only when it is non-null; parameters are
        // forwarded as given.
        return scope.get(UserDataProvider::class, name?.let { org.koin.core.qualifier.named(it) }, parameters)
    }
}
