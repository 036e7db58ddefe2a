/*
 * Holds a list of BankInfoDTO entries, each pairing a beneficiary with a RIB.
 */
package com.fenbelia.mygfp.data.model.bank

data class BankListDto(val list: List<BankInfoDTO>)
