/*
 * Holds everything needed to look up LemonCertificateManager in a Koin scope and performs the
 * lookup only when invoked as a function.
 */
package com.synotia.lemon.course

import android.content.ComponentCallbacks
import com.synotia.lemon.certificate.LemonCertificateManager
import org.koin.android.ext.android.getKoin

// resolves the dependency from the Koin instance of the component callbacks
internal class LemonCertificateManagerResolver(
    private val callbacks: ComponentCallbacks,
    private val name: String?,
    private val scope: org.koin.core.scope.Scope,
    private val parameters: org.koin.core.parameter.ParametersDefinition?
) : () -> Any {
    override fun invoke(): Any {
        // The parameters definition, if present, is passed through unchanged, so constructor
        // arguments for the definition come from the caller.
        return scope.get(LemonCertificateManager::class, name?.let { org.koin.core.qualifier.named(it) }, parameters)
    }
}
