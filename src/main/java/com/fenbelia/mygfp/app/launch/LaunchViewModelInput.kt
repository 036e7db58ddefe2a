/*
 * Navigation actions the launch view model exposes through its input.
 */
package com.fenbelia.mygfp.app.launch

import com.fenbelia.mygfp.app.common.BaseViewModelInput

interface LaunchViewModelInput: BaseViewModelInput {
    fun goToMainScreen()
    fun goToLoginScreen()
}
