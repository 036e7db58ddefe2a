/*
 * Wraps the addresses that AddressListAdapter reads from a JSON object.
 */
package com.fenbelia.mygfp.data.model.address

data class AddressList(
    val list: List<AddressInformation>
)
