/*
 * Epoxy row for the fingerprint setting. A listener stored through onCheckChanged is attached to
 * the switch each time the row is bound, and changeChecked sets the switch of the most recently
 * bound view.
 */
package com.fenbelia.mygfp.app.profile

import android.view.View
import android.widget.CompoundButton
import android.widget.Switch
import com.airbnb.epoxy.SimpleEpoxyModel
import com.fenbelia.mygfp.R

class SettingFingerPrintModelController : SimpleEpoxyModel(R.layout.item_setting_fingerprint) {

    private var onCheckChangedListener: CompoundButton.OnCheckedChangeListener? = null
    var switchFingerPrint: Switch? = null

    fun onCheckChanged(listener: CompoundButton.OnCheckedChangeListener): SimpleEpoxyModel {
        onCheckChangedListener = listener
        return this
    }

    override fun bind(view: View) {
        super.bind(view)
        switchFingerPrint = view.findViewById(R.id.switch_fingerprint)

        // Attaching null here, when onCheckChanged was never called, leaves the switch without a
        // listener.
        switchFingerPrint?.setOnCheckedChangeListener(onCheckChangedListener)
    }

    fun changeChecked(isChecked: Boolean) {
        // Changing isChecked also calls the attached listener; before any bind it does nothing.
        switchFingerPrint?.isChecked = isChecked
    }
}
