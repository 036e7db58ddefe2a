/*
 * Input side of the treatment view model, adding nothing to BaseViewModelInput.
 */
package com.fenbelia.mygfp.app.deposit.common.treatment

import com.fenbelia.mygfp.app.common.BaseViewModelInput

interface TreatmentViewModelInput : BaseViewModelInput
