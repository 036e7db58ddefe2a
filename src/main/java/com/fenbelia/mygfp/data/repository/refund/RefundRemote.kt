/*
 * Declares the one refund request, returned as a raw Retrofit Response.
 */
package com.fenbelia.mygfp.data.repository.refund

import com.fenbelia.mygfp.data.model.refund.Refund
import io.reactivex.Single
import retrofit2.Response

interface RefundRemote {
    fun refund(): Single<Response<Refund>>
}
