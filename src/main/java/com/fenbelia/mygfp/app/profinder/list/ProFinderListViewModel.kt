/*
 * View model for the professional list screen. The list it receives is already loaded. At
 * construction it turns the list into a view-state stream that emits StateLoading, then
 * StateSuccess with the list. The disposable is registered with addDisposable. Row taps and the
 * map button both go through the router to the map screen.
 */
package com.fenbelia.mygfp.app.profinder.list

import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.app.profinder.map.ProfessionalMapVo
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.model.profinder.Professional
import com.fenbelia.mygfp.data.model.profinder.ProfessionalList
import io.reactivex.Observable
import java.net.HttpURLConnection
import ru.terrakok.cicerone.Router
import timber.log.Timber

class ProFinderListViewModel(router: Router, private val professionalList: ProfessionalList) :
    BaseViewModel(router = router), ProFinderListViewModelInput {

    override val input: ProFinderListViewModelInput
        get() = this

    init {
        // Subscribes at once, so the states are produced as soon as the view model is created.
        addDisposable(formatProfessional(professionalList).subscribeWith(BaseSubscriber()))
    }


    override fun onProfessionalSelected(professional: Professional) {
        // Sends the full list together with the tapped professional.
        router.navigateTo("pro_finder_map_screen", ProfessionalMapVo(professionalList.professionalList, professional))
    }

    override fun goToMap() {
        // Same destination and list, with no selected professional.
        router.navigateTo("pro_finder_map_screen", ProfessionalMapVo(professionalList.professionalList))
    }

    /**
     * If an error reaches onErrorReturn, it becomes a single StateError and the stream completes.
     * StateLoading is emitted before either outcome.
     */
    private fun formatProfessional(professionalList: ProfessionalList): Observable<ViewState> {
        return Observable.just(professionalList)
            .map<ViewState> { StateSuccess(it) }
            .onErrorReturn { throwable ->
                Timber.e(throwable)
                return@onErrorReturn if (throwable is ApiException) {
                    throwable.apiError.statusCode?.let {
                        // Only a 401 status signs the user out; a null or other status just yields
                        // the error state.
                        if (throwable.apiError.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            disconnect()
                        }
                    }
                    StateError(message = throwable.apiError.error.message)
                } else {
                    // Errors that are not ApiException get a fixed message.
                    StateError(message = "error api")
                }
            }
            .startWith(StateLoading)
    }
}
