/*
 * View model base whose disconnect revokes the user's token before logging out. Each disconnect
 * call emits on a subject, and the subscription made in init emits StateLoading, revokes the
 * token, then clears token and profile and replaces the screen with the login screen whether
 * revocation succeeds or fails. Without a use case nothing subscribes, so disconnect does nothing.
 */
package com.fenbelia.mygfp.app.common

import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.domain.user.UserUseCase
import io.reactivex.subjects.PublishSubject
import ru.terrakok.cicerone.Router

abstract class BaseUserViewModel(
    private val useCase: UserUseCase? = null, router: Router
) : BaseViewModel(useCase, router) {

    private val revoke = PublishSubject.create<Unit>()

    init {
        useCase?.let { useCase ->
            addDisposable(revoke.flatMap {
                useCase.revokeToken()
                    .toObservable()
                    .map<ViewState> {
                        // super.disconnect runs the base clearing logic; the overridden disconnect
                        // would only emit on revoke again.
                        super.disconnect()
                        router.replaceScreen("login_screen")
                        StateSuccess<Any>()
                    }
                    .onErrorReturn {
                        super.disconnect()
                        router.replaceScreen("login_screen")
                        StateError()
                    }
                    .startWith(StateLoading)
            }.subscribeWith(BaseSubscriber()))
        }
    }

    override fun disconnect() {
        revoke.onNext(Unit)
    }
}
