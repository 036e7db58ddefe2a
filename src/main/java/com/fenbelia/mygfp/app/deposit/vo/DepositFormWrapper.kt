/*
 * Pairs a deposit form with its view state, which defaults to StateIdle.
 */
package com.fenbelia.mygfp.app.deposit.vo

import com.fenbelia.mygfp.app.StateIdle
import com.fenbelia.mygfp.app.ViewState

data class DepositFormWrapper(
    val depositForm: DepositForm,
    val viewState: ViewState = StateIdle
)
