/*
 * Adds no members to BaseViewModelInput; DataMatrixViewModel returns itself as this input.
 */
package com.fenbelia.mygfp.app.tpcard.common.datamatrix

import com.fenbelia.mygfp.app.common.BaseViewModelInput

interface DataMatrixViewModelInput : BaseViewModelInput {

}
