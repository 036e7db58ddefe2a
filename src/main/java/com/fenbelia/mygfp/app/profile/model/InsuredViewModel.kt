/*
 * Holds insured profile fields for display and builds the organisation code from the regime and
 * caisse codes.
 */
package com.fenbelia.mygfp.app.profile.model

import com.fenbelia.mygfp.data.model.address.AddressInformation

data class InsuredViewModel(
    val name: String, val birthDate: String?, val socialNumber: String,
    val codeCaisse: String, val codeRegime: String, val address: AddressInformation?,
    val email: String?, val fix: String?, val mobile: String?, val teletransmission: String?
) {

    fun codeOrga(): String {
        // With regime "01" and caisse "1234567" the result is "01 123 456 7". Any characters past
        // the seventh are dropped.
        return if(codeCaisse.length >= 7){
            "$codeRegime ${codeCaisse.subSequence(0,3)} ${codeCaisse.subSequence(3,6)} ${codeCaisse.subSequence(6,7)}"
        } else {
            "$codeRegime $codeCaisse"
        }
    }

}
