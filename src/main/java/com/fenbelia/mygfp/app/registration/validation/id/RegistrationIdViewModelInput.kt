/*
 * Declares the action the view sends when the user picks an id.
 */
package com.fenbelia.mygfp.app.registration.validation.id

import com.fenbelia.mygfp.app.common.BaseViewModelInput

interface RegistrationIdViewModelInput : BaseViewModelInput {
    fun onIdSelected(login: String)
}
