/*
 * Receives the hospitalization type whose list row was tapped.
 */
package com.fenbelia.mygfp.app.hospitalizationkind

import com.fenbelia.mygfp.data.model.medicalrequest.HospitalizationType

interface HospitalizationTypeCallback {
  fun onTypeSelected(type: HospitalizationType)
}
