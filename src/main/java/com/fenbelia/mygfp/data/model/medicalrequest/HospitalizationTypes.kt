/*
 * Wraps the hospitalization types that a single JSON response yields.
 */
package com.fenbelia.mygfp.data.model.medicalrequest

data class HospitalizationTypes(
        val list: List<HospitalizationType>
)
