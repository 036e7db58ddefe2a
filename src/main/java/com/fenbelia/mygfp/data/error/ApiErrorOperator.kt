/*
 * Adapts a Single of Retrofit responses into a Single of Optional bodies and sorts failures into
 * exception types. Each response reaches the inner observer's onSuccess. A successful body is
 * wrapped and passed on. A status of 500 or more becomes ServiceAvailabilityException. Any other
 * failure becomes ApiException carrying a normalized message key, or ResponseException when there
 * is no error body or reading it throws. Errors raised upstream never have a response, so they are
 * logged and wrapped in ThrowableException instead.
 */
package com.fenbelia.mygfp.data.error

import com.fenbelia.mygfp.app.removeFrenchAccents
import com.google.gson.Gson
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.SingleObserver
import io.reactivex.SingleOperator
import io.reactivex.disposables.Disposable
import retrofit2.Response
import timber.log.Timber

/**
 * Turns an error response into an ApiException keyed by a normalized error message,
 * or wraps a successful body into an Optional.
 */
class ApiErrorOperator<T>(private val gson: Gson) : SingleOperator<Optional<T>, Response<T>> {
    override fun apply(observer: SingleObserver<in Optional<T>>): SingleObserver<in Response<T>> {

        return object : SingleObserver<Response<T>> {

            override fun onSuccess(response: Response<T>) {
                if (!response.isSuccessful) {
                    try {
                        // Server-side failures skip body parsing and map straight to a generic
                        // availability error.
                        if (response.code() >= 500) {
                            observer.onError(ServiceAvailabilityException())
                        } else {
                            var errorWrapper: ApiErrorWrapper? = null
                            response.errorBody()?.let {
                                val errorBody = it.string()

                                Timber.d("ErrorBody = $errorBody")
                                // Normalize the message into a string resource key: no accents, lower case, words joined by '_'
                                val errorKey = Regex("\\[.*] ").replace(errorBody, "xxx ").removeFrenchAccents()
                                        .toLowerCase()
                                        .replace(Regex("[^A-Za-z0-9 ]"), "")
                                        .replace(Regex("\\s+"), " ")
                                        .trim()
                                        .replace(" ", "_")
                                // For example, the body "[E12] Adresse invalide!" becomes
                                // "xxx_adresse_invalide"; the greedy bracket pattern replaces
                                // everything from the first '[' to the last "] ".
                                Timber.d("ErrorBody transformed string = $errorKey")
                                errorWrapper = ApiErrorWrapper(ApiError(errorKey, response.code()), response.code())
                            }
                            // A null error body leaves the wrapper null, which falls through to a
                            // plain ResponseException.
                            errorWrapper?.let {
                                observer.onError(ApiException(it.copy(statusCode = response.code()), response))
                            } ?: observer.onError(ResponseException(response))

                        }
                    } catch (e: Throwable) {
                        // A failure while reading or transforming the body still reports the
                        // failed response rather than the parsing error.
                        observer.onError(ResponseException(response))
                    }
                } else {
                    val item = Optional.of(response.body())
                    observer.onSuccess(item)
                }
            }

            override fun onSubscribe(d: Disposable) {
                observer.onSubscribe(d)
            }

            /**
             * There is no HTTP response here, so this path uses ThrowableException rather than
             * ResponseException.
             */
            override fun onError(e: Throwable) {
                Timber.e(e)
                observer.onError(ThrowableException(ThrowableError(e)))
            }

        }
    }
}
