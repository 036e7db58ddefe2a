/*
 * Registers the pro-finder dependencies in a Kodein module: a remote source, a data repository, a
 * domain use case and a geocoder helper. Each is a singleton, so every lookup in one container
 * returns the same instance. Constructor arguments are resolved by type through instance().
 */
package com.fenbelia.mygfp.domain.profinder

import com.fenbelia.mygfp.data.repository.profinder.ProFinderDataRepository
import com.fenbelia.mygfp.data.repository.profinder.ProFinderRemote
import com.fenbelia.mygfp.remote.profinder.ProFinderRemoteImpl
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.singleton

val proFinderModule = Kodein.Module {
    // Each singleton block runs once, on first retrieval, and each instance() call resolves the
    // binding that matches the type of that constructor parameter.
    bind<ProFinderRemote>() with singleton {
        ProFinderRemoteImpl(
                instance(),
                instance()
        )
    }

    bind<ProFinderRepository>() with singleton {
        ProFinderDataRepository(
                instance(),
                instance()
        )
    }

    // The five instance() calls follow the constructor's parameter order, and each one is resolved
    // by its own type.
    bind<ProFinderUseCase>() with singleton {
        ProFinderDomainUseCase(
                instance(),
                instance(),
                instance(),
                instance(),
                instance()
        )
    }

    bind<GeocoderHelper>() with singleton {
        GeocoderHelper(
                instance()
        )
    }
}
