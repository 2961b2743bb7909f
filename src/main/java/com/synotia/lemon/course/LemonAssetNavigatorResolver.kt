/*
 * Produces LemonAssetNavigator lazily: each invocation queries the Koin scope passed at
 * construction, using the optional name and parameters.
 */
package com.synotia.lemon.course

import android.content.ComponentCallbacks
import com.synotia.lemon.navigation.LemonAssetNavigator
import org.koin.android.ext.android.getKoin

// resolves the dependency from the Koin instance of the component callbacks
internal class LemonAssetNavigatorResolver(
    private val callbacks: ComponentCallbacks,
    private val name: String?,
    private val scope: org.koin.core.scope.Scope,
    private val parameters: org.koin.core.parameter.ParametersDefinition?
) : () -> Any {
    override fun invoke(): Any {
        // When the name is null no qualifier is applied; otherwise only a definition registered
        // under that name matches.
        return scope.get(LemonAssetNavigator::class, name?.let { org.koin.core.qualifier.named(it) }, parameters)
    }
}
