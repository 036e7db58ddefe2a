/*
 * Wires the refund chain as singletons: remote source, then data repository, then use case, each
 * resolving its constructor arguments by type from the container.
 */
package com.fenbelia.mygfp.domain.refund

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.singleton
import com.fenbelia.mygfp.data.repository.refund.RefundDataRepository
import com.fenbelia.mygfp.data.repository.refund.RefundRemote
import com.fenbelia.mygfp.remote.refund.RefundRemoteImpl

/**
 * With allowSilentOverride false, rebinding these types elsewhere fails unless the override is
 * explicit.
 */
val refundModule = Kodein.Module(allowSilentOverride = false) {

    bind<RefundRemote>() with singleton {
        RefundRemoteImpl(instance(), instance())
    }

    bind<RefundRepository>() with singleton {
        RefundDataRepository(instance(), instance())
    }

    bind<RefundUseCase>() with singleton {
        RefundDomainUseCase(instance(), instance(), instance(), instance())
    }

}
