/*
 * The contract through which the view hands a tapped ProFinder item over for navigation.
 */
package com.fenbelia.mygfp.app.profinder

import com.fenbelia.mygfp.app.common.BaseViewModelInput
import com.fenbelia.mygfp.app.profinder.vo.ProFinder

interface ProFinderViewModelInput : BaseViewModelInput {
    fun goToProFinderVo(vo: ProFinder)
}
