/*
 * Defers fetching LemonNavigator: invoking this function resolves it from the stored Koin scope
 * with the stored qualifier name and parameters.
 */
package com.synotia.lemon.course

import android.content.ComponentCallbacks
import com.synotia.lemon.navigation.LemonNavigator
import org.koin.android.ext.android.getKoin

// resolves the dependency from the Koin instance of the component callbacks
internal class LemonNavigatorResolver(
    private val callbacks: ComponentCallbacks,
    private val name: String?,
    private val scope: org.koin.core.scope.Scope,
    private val parameters: org.koin.core.parameter.ParametersDefinition?
) : () -> Any {
    override fun invoke(): Any {
        // The result is typed as Any, so callers must cast it back to LemonNavigator.
        return scope.get(LemonNavigator::class, name?.let { org.koin.core.qualifier.named(it) }, parameters)
    }
}
