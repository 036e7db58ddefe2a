/*
 * Turns the fragment's flags and refund list into Epoxy row models: one row per refund, then an
 * optional placeholder, error row and loading row, in that order. Callers set the public fields
 * and then call requestModelBuild so that buildModels reads them again.
 */
package com.fenbelia.mygfp.app.refund.list

import android.view.View
import com.airbnb.epoxy.EpoxyController
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.ContentLoadingModelController
import com.fenbelia.mygfp.app.ErrorModelController
import com.fenbelia.mygfp.app.PlaceholderModelController
import com.fenbelia.mygfp.data.model.refund.RefundDetail

class RefundController(private val retry: View.OnClickListener, private val refundCallback: RefundCallback) :
    EpoxyController() {

    var showPlaceHolder: Boolean = false
    var error: Boolean = false
    var intError: Int? = null
    var loading: Boolean = false

    var refundList: List<RefundDetail>? = null

    /**
     * Created once and reused on every build; it is only added while loading is true.
     */
    var loadingModel = ContentLoadingModelController().apply { id(-1) }

    override fun buildModels() {

        refundList?.forEach {
            refundModelController {
                // The refund number serves as the row id, so it must be unique within the list.
                id(it.refundNumber)
                refund(it)
                refundCallback(refundCallback)
            }
        }

        PlaceholderModelController(R.string.refund_placeholder).id(placeholderId, 1L).addIf(showPlaceHolder, this)

        if (error) {
            // Falls back to the generic refund error text when no message resource was given.
            ErrorModelController(intError ?: R.string.refund_list_error).onClick(retry).id(errorId, 1L).addTo(this)
        }

        loadingModel.addIf(loading, this)
    }

    companion object {
        private const val errorId = 2L
        private const val placeholderId = 3L
    }
}
