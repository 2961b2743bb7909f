package com.synotia.lemon

import backend.LearningBackend
import com.synotia.lemon.config.ClientConfig
import org.junit.rules.ExternalResource
import org.koin.core.context.GlobalContext

/**
 * Runs the backend stand-in of stubs/ for one test and points the app's config at it.
 */
class BackendRule : ExternalResource() {
    lateinit var backend: LearningBackend

    override fun before() {
        backend = LearningBackend()
        GlobalContext.get().get<ClientConfig>().backendUrl = backend.url
    }

    override fun after() = backend.close()
}
