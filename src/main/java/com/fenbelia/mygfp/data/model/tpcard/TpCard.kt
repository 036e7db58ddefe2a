package com.fenbelia.mygfp.data.model.tpcard

import com.google.gson.annotations.SerializedName

/**
 * Basic information about a TP card
 */
data class TpCard(@SerializedName("carte_tp") val card: String)
