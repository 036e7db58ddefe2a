/*
 * Declares the action the view sends when a request entry is chosen.
 */
package com.fenbelia.mygfp.app.request

import com.fenbelia.mygfp.app.common.BaseViewModelInput
import com.fenbelia.mygfp.app.request.vo.RequestVo

interface RequestListViewModelInput : BaseViewModelInput {
	fun goToRequestVo(vo: RequestVo)
}
