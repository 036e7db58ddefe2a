/*
 * Holds one hospitalization type as a code and a display label.
 */
package com.fenbelia.mygfp.data.model.medicalrequest

data class HospitalizationType(
        val typeCode: String,
        val typeLabel: String
)
