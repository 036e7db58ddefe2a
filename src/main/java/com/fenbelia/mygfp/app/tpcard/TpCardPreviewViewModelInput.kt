/*
 * Declares the load and retry commands the TP card preview view model accepts.
 */
package com.fenbelia.mygfp.app.tpcard

import com.fenbelia.mygfp.app.common.BaseViewModelInput

interface TpCardPreviewViewModelInput : BaseViewModelInput {

    fun load()

    fun retry()

}
