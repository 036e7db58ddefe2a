/*
 * Lists the actions the hospitalization kind screen sends to its view model: reload the list or
 * pick a type.
 */
package com.fenbelia.mygfp.app.hospitalizationkind

import com.fenbelia.mygfp.app.common.BaseViewModelInput
import com.fenbelia.mygfp.data.model.medicalrequest.HospitalizationType

interface HospitalizationKindViewModelInput : BaseViewModelInput {

  fun retry()

  fun onTypeSelected(type: HospitalizationType)
}
