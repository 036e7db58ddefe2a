/*
 * Fetches refund data from RefundRemote and turns its Single<Response<Refund>> into
 * Single<Optional<Refund>> with the apiError() operator from BaseRepository, which receives the
 * injected Gson.
 */
package com.fenbelia.mygfp.data.repository.refund

import com.fenbelia.mygfp.data.model.refund.Refund
import com.fenbelia.mygfp.data.repository.BaseRepository
import com.fenbelia.mygfp.domain.refund.RefundRepository
import com.google.gson.Gson
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Single

class RefundDataRepository(private val refundRemote: RefundRemote, gson: Gson) : BaseRepository(gson), RefundRepository {
    override fun refund(): Single<Optional<Refund>> {
        return refundRemote.refund().lift(apiError())
    }
}
