/*
 * Callbacks the treatment adapter sends for row actions, each with the item and its current layout
 * position. onAmoutChanged also carries the amount field's raw text.
 */
package com.fenbelia.mygfp.app.deposit.common.treatment.adapter

import com.fenbelia.mygfp.app.deposit.common.treatment.model.AppTreatment

interface TreatmentClickListener {
    fun onBeneficiaryClick(treatment: AppTreatment, position: Int)
    fun onDeleteClick(treatment: AppTreatment, position: Int)
    fun onDateClick(treatment: AppTreatment, position: Int)
    fun onAmoutChanged(treatment: AppTreatment, position: Int, amount: String)
}
