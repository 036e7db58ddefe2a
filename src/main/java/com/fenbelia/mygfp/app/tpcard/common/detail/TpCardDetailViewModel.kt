/*
 * Card detail view model: passes the router and use case to BaseViewModel and serves as its own
 * input.
 */
package com.fenbelia.mygfp.app.tpcard.common.detail

import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.domain.user.UserUseCase

import ru.terrakok.cicerone.Router

class TpCardDetailViewModel(router: Router,
                            private val useCase: UserUseCase)
    : BaseViewModel(useCase, router), TpCardDetailViewModelInput {

    override val input: TpCardDetailViewModelInput get() = this

}
