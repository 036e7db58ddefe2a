/*
 * Declares the one action the type-selection screen sends to its view model.
 */
package com.fenbelia.mygfp.app.deposit.documenttype.typedoc

import com.fenbelia.mygfp.app.common.BaseViewModelInput
import com.fenbelia.mygfp.data.model.form.TypeDoc

interface DepositDocTypeViewModelInput : BaseViewModelInput {

    fun onTypeDocSelected(typeDoc: TypeDoc)

}
