/*
 * Supplies the two request-type rows and turns a selection into a router exit carrying the request
 * code and the chosen ContactType.
 */
package com.fenbelia.mygfp.app.type

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.app.simplelist.SimpleListVo

import io.reactivex.Observable

import ru.terrakok.cicerone.Router

class TypeViewModel(
    router: Router,
    private val requestCode: Int
) : BaseViewModel(router = router), TypeViewModelInput {

    /**
     * The list is built once, synchronously at construction, with the request row first. It is
     * published as a single StateSuccess, and the subscription is tracked with addDisposable.
     */
    init {
        Observable.just(
            SimpleListVo(label = R.string.request_type_request),
            SimpleListVo(label = R.string.request_type_claim)
        )
            .toList()
            .toObservable()
            .map { StateSuccess(it) as ViewState }
            .subscribeWith(BaseSubscriber())
            .apply(::addDisposable)
    }

    override val input: TypeViewModelInput
        get() = this

    override fun onTypeSelected(vo: ContactType) {
        router.exitWithResult(requestCode, vo)
    }

}
