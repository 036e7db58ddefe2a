/*
 * Gson model of one subscribed contract: optional Joda outgoing date plus integer family position.
 */
package com.fenbelia.mygfp.data.model.tpcard

import com.google.gson.annotations.SerializedName

import org.joda.time.DateTime

data class ContractSubscribed(@SerializedName("outgoingDate") val outgoingDate: DateTime?,
                              @SerializedName("familyPosition") val familyPosition: Int)
