package com.fenbelia.mygfp.app

import io.reactivex.Observable

/**
 * The argument cannot tell takeWhen what S is, so callers often have to state it.
 */
object Transformers {
    /**
     * A transformer that emits the latest value upon trigger of the 'when' observable.
     *
     * itemA, itemB, itemC                  -- Source
     *             trigger1    trigger2     -- 'when' observable
     *             itemC       itemC        -- Applied
     */
    fun <S, T> takeWhen(whenObs: Observable<T>) = TakeWhenTransformer<S, T>(whenObs)
}
