/*
 * Defers resolving DefaultLogin until invocation, looking it up in the given Koin scope with an
 * optional qualifier and parameters.
 */
package com.synotia.lemon.course

import android.content.ComponentCallbacks
import com.synotia.lemon.login.DefaultLogin
import org.koin.android.ext.android.getKoin

// resolves the dependency from the Koin instance of the component callbacks
internal class DefaultLoginResolver(
    private val callbacks: ComponentCallbacks,
    private val name: String?,
    private val scope: org.koin.core.scope.Scope,
    private val parameters: org.koin.core.parameter.ParametersDefinition?
) : () -> Any {
    override fun invoke(): Any {
        // Each call repeats the lookup; whether it returns the same instance depends on how the
        // scope defines DefaultLogin.
        return scope.get(DefaultLogin::class, name?.let { org.koin.core.qualifier.named(it) }, parameters)
    }
}
