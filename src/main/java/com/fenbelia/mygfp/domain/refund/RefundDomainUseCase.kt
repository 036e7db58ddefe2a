/*
 * Gets the refund from the repository and runs that work on the executor's scheduler, while the
 * result reaches subscribers on the post-execution thread.
 */
package com.fenbelia.mygfp.domain.refund

import com.fenbelia.mygfp.app.PostExecutionThread
import com.fenbelia.mygfp.data.ThreadExecutor
import com.fenbelia.mygfp.data.model.refund.Refund
import com.fenbelia.mygfp.data.repository.preferences.PreferenceRepository
import com.fenbelia.mygfp.domain.BaseAbstractUseCase
import com.memoizrlabs.retrooptional.Optional

import io.reactivex.Single

class RefundDomainUseCase(preferences: PreferenceRepository, private val refundRepository: RefundRepository,
    private val threadExecutor: ThreadExecutor, private val postExecutionThread: PostExecutionThread)
    : BaseAbstractUseCase(preferences), RefundUseCase {

    /**
     * subscribeOn moves the repository call onto the worker scheduler; observeOn then delivers the
     * Optional, whether empty or present, on the post-execution scheduler.
     */
    override fun refund(): Single<Optional<Refund>> {
        return refundRepository.refund()
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)
    }

}
