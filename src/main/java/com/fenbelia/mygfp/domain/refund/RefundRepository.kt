/*
 * Contract for fetching a refund, which may be absent, as one emission.
 */
package com.fenbelia.mygfp.domain.refund

import com.fenbelia.mygfp.data.model.refund.Refund
import com.memoizrlabs.retrooptional.Optional

import io.reactivex.Single

interface RefundRepository {

    fun refund(): Single<Optional<Refund>>

}
