/*
 * Holds the card list delivered in a successful card-fetch view state.
 */
package com.fenbelia.mygfp.app.tpcard.common.list

import com.fenbelia.mygfp.data.model.tpcard.common.ApiTpCardInformations

data class StateGetCardsSuccess(val cards: List<ApiTpCardInformations>)
