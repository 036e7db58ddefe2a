/*
 * Holds a fixed list of id strings for the user to choose from and publishes it once, as a success
 * state, when the view model is built. Picking one closes this screen and passes the chosen value
 * back through the router under the given request code.
 */
package com.fenbelia.mygfp.app.registration.validation.id

import androidx.lifecycle.MutableLiveData
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.domain.user.UserUseCase
import ru.terrakok.cicerone.Router

class RegistrationIdViewModel(
    router: Router,
    private val userUseCase: UserUseCase,
    private val token: String,
    private val requestCode: Int,
    private val ids: List<String>
) : BaseViewModel(userUseCase, router), RegistrationIdViewModelInput {

    val viewStateId: MutableLiveData<ViewState> = MutableLiveData()

    init {
        viewStateId.postValue(StateSuccess(ids))
    }

    override val input: RegistrationIdViewModelInput
        get() = this

    override fun onIdSelected(login: String) {
        // exitWithResult closes this screen and sends login to whichever listener is registered
        // for requestCode.
        router.exitWithResult(requestCode, login)
    }

    fun goToLogin() {
        router.replaceScreen("login_screen")
    }
}
