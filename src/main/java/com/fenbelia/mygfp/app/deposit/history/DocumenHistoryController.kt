/*
 * Turns the activity's current state into Epoxy list rows: document rows, then an optional error
 * row, an optional placeholder row and an optional loading row, in that order. The caller sets the
 * public fields and then calls requestModelBuild, because changing a field alone does not rebuild
 * the list.
 */
package com.fenbelia.mygfp.app.deposit.history

import android.view.View
import com.airbnb.epoxy.EpoxyController
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.ContentLoadingModelController
import com.fenbelia.mygfp.app.ErrorModelController
import com.fenbelia.mygfp.app.PlaceholderModelController
import com.fenbelia.mygfp.app.toDateFromDateTime
import com.fenbelia.mygfp.data.model.documents.DocumentDto

class DocumenHistoryController(private val retry: View.OnClickListener) : EpoxyController() {
    var data: List<DocumentDto>? = null
    var loading = false
    var error = false
    var intError: Int? = null
    /**
     * Built once with id -1 and reused on every build, so it never clashes with the document ids 0
     * and up.
     */
    var loadingModel = ContentLoadingModelController().apply { id(-1) }
    var showPlaceHolder: Boolean = false

    override fun buildModels() {
        // Newest upload comes first, and documents without a parseable date sort last. Ids are
        // positions after sorting, so a given document's id can change when the list changes.
        data?.sortedByDescending { it.uploadDate?.toDateFromDateTime() }?.forEachIndexed { index, item ->
            DocumentHistoryModelController_()
                .id(index)
                .document(item)
                .addTo(this)
        }

        if (error) {
            // Uses the message from the error state when there is one, otherwise the default
            // history error text.
            ErrorModelController(intError
                ?: R.string.document_history_error).onClick(retry).id(40).addTo(this)
        }

        PlaceholderModelController(R.string.document_history_placeholder)
            .id(41)
            .addIf(showPlaceHolder, this)

        loadingModel.addIf(loading, this)
    }
}
