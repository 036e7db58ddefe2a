/*
 * Supplies a fixed list of three request entries. Each entry pairs a screen key with title and
 * subtitle string resources. Selecting an entry navigates to its screen key, and back exits
 * through the same router. The list is built once in init and wrapped in a single StateSuccess. It
 * is handed to BaseSubscriber, and the resulting disposable is registered with addDisposable.
 */
package com.fenbelia.mygfp.app.request

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.app.request.vo.RequestVo
import io.reactivex.Observable
import ru.terrakok.cicerone.Router

class RequestListViewModel(router: Router) : BaseViewModel(router = router), RequestListViewModelInput {

    override val input: RequestListViewModelInput
        get() = this

    override fun goToRequestVo(vo: RequestVo) {
        // navigateTo uses screenName as the screen key, so each entry's key must name a screen the
        // navigator can open.
        router.navigateTo(vo.screenName)
    }

    override fun onBackPressed() {
        router.exit()
    }

    init {
        // just emits the three items, toList gathers them into one list, and toObservable lets map
        // wrap that whole list in a single StateSuccess. The result is one emission, not three.
        val observer =
            Observable.just(
                RequestVo(
                    "request_deposit_screen",
                    R.string.request_supporting_document_title,
                    R.string.request_supporting_document_subtitle
                ),
                RequestVo(
                    "request_contact_screen",
                    R.string.request_contact_title,
                    R.string.request_contact_subtitle
                ),
                RequestVo(
                    "request_medical_request_screen",
                    R.string.request_medical_support_title,
                    R.string.request_medical_support_subtitle
                )
            )
                .toList()
                .toObservable()
                .map { StateSuccess(it) }
                .subscribeWith(BaseSubscriber())
        addDisposable(observer)
    }
}
