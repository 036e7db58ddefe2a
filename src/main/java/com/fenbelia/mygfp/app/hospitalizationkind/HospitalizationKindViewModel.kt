/*
 * Loads the hospitalization types through the form use case as a stream of view states, and
 * returns the type the user picks to the calling screen. The init block subscribes a pipeline to
 * retryTypes. Each retry() pushes into that subject, and getTypes() then emits StateLoading
 * followed by either StateSuccess with the list or a StateError. BaseSubscriber consumes those
 * states. Picking a type ends the screen through the router, keyed by requestCode.
 */
package com.fenbelia.mygfp.app.hospitalizationkind

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.Transformers
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.medicalrequest.HospitalizationType
import com.fenbelia.mygfp.domain.form.FormUseCase
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.net.HttpURLConnection
import ru.terrakok.cicerone.Router
import timber.log.Timber

class HospitalizationKindViewModel(
  router: Router,
  private val formUseCase: FormUseCase,
  private val requestCode: Int
) : BaseViewModel(router = router), HospitalizationKindViewModelInput {

  override val input: HospitalizationKindViewModelInput get() = this

  private val retryTypes: PublishSubject<Unit> = PublishSubject.create()

  init {
    // Each retry emission reloads the hospitalization types
    addDisposable(
      Observable.just(Unit)
        .compose(Transformers.takeWhen<Unit, Unit>(retryTypes))
        .flatMap { getTypes() }
        .subscribeWith(BaseSubscriber())
    )
    // A PublishSubject drops values sent before anyone subscribes, so this first load must come
    // after the subscription above.
    retry()
  }

  private fun getTypes(): Observable<ViewState> =
    formUseCase.hospitalizationType()
      .toObservable()
      .map { StateSuccess(it.get().list) as ViewState }
      .onErrorReturn {
        Timber.e(it)
        val serverError = R.string.server_error
        when (it) {
          is ApiException -> {
            val statusCode = it.apiError.statusCode
            // A 401 from the API also calls disconnect() before the error state is built, and a
            // null status code skips that step.
            if (statusCode != null && statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
              disconnect()
            }
            StateError(it.apiError.error.message,
                       it.getResId(serverError))
          }

          is ServiceAvailabilityException ->
            StateError(intMessage = it.messageError)

          else ->
            StateError(intMessage = serverError)
        }
      }
      .startWith(StateLoading)

  override fun retry() {
    retryTypes.onNext(Unit)
  }

  override fun onTypeSelected(type: HospitalizationType) {
    router.exitWithResult(requestCode, type)
  }
}
