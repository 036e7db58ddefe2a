/*
 * Receives tapped card rows from TpCardAdapter with their adapter position.
 */
package com.fenbelia.mygfp.app.tpcard.common.list.adapter

import com.fenbelia.mygfp.data.model.tpcard.common.ApiTpCardInformations

interface TpCardListener {
    fun onClick(tpCardInformations: ApiTpCardInformations, position: Int)
}
