/*
 * Pairs a healthcare profession code with its display label.
 */
package com.fenbelia.mygfp.data.model.profinder

data class ProfessionType(
    val code: String,
    val label: String
)
