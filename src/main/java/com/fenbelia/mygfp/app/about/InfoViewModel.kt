/*
 * Backs the about screen as its own input and output, turning the two link requests into
 * navigateTo calls whose fixed screen keys the about screen's navigator matches.
 */
package com.fenbelia.mygfp.app.about

import com.fenbelia.mygfp.app.common.BaseUserViewModel
import com.fenbelia.mygfp.domain.user.UserUseCase

import ru.terrakok.cicerone.Router

class InfoViewModel(
    router: Router,
    private val userUseCase: UserUseCase
) : BaseUserViewModel(userUseCase, router), InfoViewModelInput, InfoViewModelOutput {
    override val input: InfoViewModelInput get() = this
    override val output: InfoViewModelOutput get() = this

    override fun goToLegalTerms() {
        router.navigateTo("legal_screen")

    }

    override fun goToPrivacyPolicy() {
        router.navigateTo("privacy_policy_screen")
    }

}
