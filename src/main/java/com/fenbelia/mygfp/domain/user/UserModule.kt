/*
 * Registers the user feature's Kodein singletons: the remote client, the repository built on it,
 * the use case and the file repository. Each of them takes its constructor arguments from this
 * same container.
 */
package com.fenbelia.mygfp.domain.user

import com.fenbelia.mygfp.data.repository.file.FileDataRepository
import com.fenbelia.mygfp.data.repository.user.UserDataRepository
import com.fenbelia.mygfp.data.repository.user.UserRemote
import com.fenbelia.mygfp.domain.file.FileRepository
import com.fenbelia.mygfp.remote.ApiServiceHolder
import com.fenbelia.mygfp.remote.user.UserRemoteImpl
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.singleton

val userModule = Kodein.Module {

    bind<UserRemote>() with singleton { UserRemoteImpl(instance(), instance()) }

    bind<UserRepository>() with singleton {
        val repo = UserDataRepository(instance(), instance())
        // The repository is stored on the shared ApiServiceHolder as a side effect of the first
        // request for UserRepository, so that field is set only after this binding has been
        // resolved.
        instance<ApiServiceHolder>().userRepository = repo
        repo
    }

    bind<UserUseCase>() with singleton {
        UserDomainUseCase(instance(), instance(), instance(), instance(), instance())
    }

    bind<FileRepository>() with singleton { FileDataRepository(instance()) }
}
