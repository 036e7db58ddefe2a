/*
 * Shows a fixed list of contact themes and, when one is picked, leaves the screen and returns that
 * theme through the router under the request code it was given.
 */
package com.fenbelia.mygfp.app.theme.subtheme

import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.app.common.BaseViewModelInput
import com.fenbelia.mygfp.app.theme.ContactThemeCallback
import com.fenbelia.mygfp.data.model.contact.ContactTheme
import com.fenbelia.mygfp.data.model.contact.ContactThemeList
import ru.terrakok.cicerone.Router

class SubThemeViewModel(
        router: Router,
        private val requestCode: Int,
        list: List<ContactTheme>
) : BaseViewModel(router = router),
        ContactThemeCallback {

    init {
        // The list is published as a success state at construction, before any input call arrives.
        viewState.value = StateSuccess(ContactThemeList(list))
    }

    override val input: BaseViewModelInput
        get() = this

    override fun onThemeSelected(theme: ContactTheme) {
        router.exitWithResult(requestCode, theme)
    }

    override fun onSubThemeSelected(theme: ContactTheme) {
        // empty
    }
}
