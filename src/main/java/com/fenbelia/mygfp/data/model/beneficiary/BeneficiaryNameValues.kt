/*
 * Holds a first name and last name as non-null strings.
 */
package com.fenbelia.mygfp.data.model.beneficiary

data class BeneficiaryNameValues(
   val firstName: String,
   val lastName: String
)
