/*
 * Wraps the RIB list that BankAdapter builds from the "rib" array.
 */
package com.fenbelia.mygfp.data.model.bank

data class BankList(val list: List<RIB>)
