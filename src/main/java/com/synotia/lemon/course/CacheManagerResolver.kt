/*
 * Wraps a CacheManager lookup as a no-argument function, so the instance is fetched from the
 * supplied Koin scope only when invoked, not when constructed.
 */
package com.synotia.lemon.course

import android.content.ComponentCallbacks
import com.synotia.lemon.content.CacheManager
import org.koin.android.ext.android.getKoin

// resolves the dependency from the Koin instance of the component callbacks
internal class CacheManagerResolver(
    private val callbacks: ComponentCallbacks,
    private val name: String?,
    private val scope: org.koin.core.scope.Scope,
    private val parameters: org.koin.core.parameter.ParametersDefinition?
) : () -> Any {
    override fun invoke(): Any {
        // A null name gives an unqualified lookup; any other name becomes a Koin string qualifier.
        return scope.get(CacheManager::class, name?.let { org.koin.core.qualifier.named(it) }, parameters)
    }
}
