/*
 * Output side of the about view model; it adds nothing to the base.
 */
package com.fenbelia.mygfp.app.about

import com.fenbelia.mygfp.app.common.BaseViewModelOutput

interface InfoViewModelOutput : BaseViewModelOutput
