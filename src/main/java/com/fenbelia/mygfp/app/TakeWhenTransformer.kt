/*
 * Re-emits the most recent upstream item each time the trigger observable emits; the trigger
 * values themselves are discarded.
 */
package com.fenbelia.mygfp.app

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.functions.BiFunction

class TakeWhenTransformer<S, T>(private val whenObs: Observable<T>) : ObservableTransformer<S, S> {
    /**
     * Triggers that arrive before upstream's first item emit nothing.
     */
    override fun apply(upstream: Observable<S>): ObservableSource<S> =
        whenObs.withLatestFrom(upstream, BiFunction<T, S, S> { _, s -> s })
}
