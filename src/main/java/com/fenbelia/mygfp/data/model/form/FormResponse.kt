/*
 * Holds the single boolean result flag of a form response.
 */
package com.fenbelia.mygfp.data.model.form

data class FormResponse(val result: Boolean)
