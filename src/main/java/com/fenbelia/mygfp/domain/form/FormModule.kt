/*
 * Registers the form feature's dependencies with Kodein as singletons, so each binding is built
 * once per container on first request and then shared; every constructor argument comes from
 * instance(), which looks up another binding by the parameter's type.
 */
package com.fenbelia.mygfp.domain.form

import com.fenbelia.mygfp.app.PatternMatcher
import com.fenbelia.mygfp.app.PatternMatcherImpl
import com.fenbelia.mygfp.data.repository.form.FormDataRepository
import com.fenbelia.mygfp.data.repository.form.FormRemote
import com.fenbelia.mygfp.remote.form.FormRemoteImpl
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.singleton

val formModule = Kodein.Module {
    bind<FormRemote>() with singleton { FormRemoteImpl(instance(), instance()) }
    bind<PatternMatcher>() with singleton { PatternMatcherImpl() }
    bind<FormRepository>() with singleton { FormDataRepository(instance(), instance()) }
    bind<FormUseCase>() with singleton {
        // All five arguments are resolved by type, so each must be bound in a module loaded into
        // the same container, or retrieval fails.
        FormDomainUseCase(instance(), instance(), instance(), instance(), instance())
    }
}
