/*
 * Gson wrapper reading the "contractSubscribed" JSON array into ContractSubscribed entries.
 */
package com.fenbelia.mygfp.data.model.tpcard

import com.google.gson.annotations.SerializedName

data class ContractsSubscribedList(@SerializedName("contractSubscribed") val list: List<ContractSubscribed>)
