/*
 * Use-case contract returning one optional refund; RefundDomainUseCase adds the scheduler
 * switching.
 */
package com.fenbelia.mygfp.domain.refund

import com.fenbelia.mygfp.data.model.refund.Refund
import com.fenbelia.mygfp.domain.BaseUseCase
import com.memoizrlabs.retrooptional.Optional

import io.reactivex.Single

interface RefundUseCase : BaseUseCase {

    fun refund(): Single<Optional<Refund>>

}
