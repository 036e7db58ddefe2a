/*
 * View-model inputs: base actions plus choosing a request type.
 */
package com.fenbelia.mygfp.app.type

import com.fenbelia.mygfp.app.common.BaseViewModelInput

interface TypeViewModelInput : BaseViewModelInput {
    fun onTypeSelected(vo: ContactType)
}
