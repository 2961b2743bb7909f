/*
 * Resolves QuestionDao from a Koin scope on demand, applying a named qualifier only when a name
 * was supplied.
 */
package com.synotia.lemon.course

import android.content.ComponentCallbacks
import com.synotia.lemon.persistence.dao.QuestionDao
import org.koin.android.ext.android.getKoin

// resolves the dependency from the Koin instance of the component callbacks
internal class QuestionDaoResolver(
    private val callbacks: ComponentCallbacks,
    private val name: String?,
    private val scope: org.koin.core.scope.Scope,
    private val parameters: org.koin.core.parameter.ParametersDefinition?
) : () -> Any {
    override fun invoke(): Any {
        // A name such as "x" selects only the definition registered as named("x"), while null
        // takes the default one.
        return scope.get(QuestionDao::class, name?.let { org.koin.core.qualifier.named(it) }, parameters)
    }
}
