/*
 * Receives the RequestVo behind a tapped request row.
 */
package com.fenbelia.mygfp.app.request

import com.fenbelia.mygfp.app.request.vo.RequestVo

interface RequestListCallback {
	fun onRequestSelected(vo: RequestVo)
}
