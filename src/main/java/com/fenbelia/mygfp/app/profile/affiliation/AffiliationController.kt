/*
 * Turns affiliation groups and error, placeholder and loading flags into Epoxy rows. buildModels
 * reads only the mutable fields, so the owner sets them before calling requestModelBuild. Groups
 * appear in map order, each headed by its key. The error row, the placeholder and the loading row
 * follow when their flags hold.
 */
package com.fenbelia.mygfp.app.profile.affiliation

import android.view.View
import com.airbnb.epoxy.EpoxyController
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.ContentLoadingModelController
import com.fenbelia.mygfp.app.ErrorModelController
import com.fenbelia.mygfp.app.PlaceholderModelController
import com.fenbelia.mygfp.app.common.TitleModelController_
import com.fenbelia.mygfp.data.model.affiliation.Affiliation

class AffiliationController(val retry: View.OnClickListener) : EpoxyController() {
    var mapAffiliation: Map<String, List<Affiliation>>? = null
    var showPlaceHolder: Boolean = false
    /**
     * Built once with id -1 and reused on every build, so the loading row keeps the same identity
     * between builds.
     */
    var loadingModel = ContentLoadingModelController().apply { id(-1) }
    var error: Boolean = false
    var loading: Boolean = false
    var intError: Int? = null

    override fun buildModels() {
        // A null map adds no rows. An empty map, or one whose lists are all empty, sets
        // showPlaceHolder instead of adding rows.
        mapAffiliation?.let { it ->
            if (it.isEmpty()) {
                this.showPlaceHolder = true
            } else if (it.values.all {
                        it.isEmpty()
                    }) {
                this.showPlaceHolder = true
            } else {
                it.forEach { (key, affiliations) ->
                    if (affiliations.isNotEmpty()) {
                        TitleModelController_().id(key).title(key).addTo(this)
                        // Each row id joins the index with the affiliation's string form, so ids
                        // stay distinct within a group; the title row uses the key itself as its
                        // id.
                        affiliations.forEachIndexed { index, affiliation ->
                            AffiliationModelController_()
                                .id("afffiliation $index: $affiliation")
                                .affiliation(affiliation).addTo(this)
                        }
                    }
                }
            }
        }

        if (error) {
            // Falls back to the generic list error text when the error state carried no message
            // id.
            ErrorModelController(intError ?: R.string.affiliation_list_error)
                .onClick(retry)
                .id(40L)
                .addTo(this)
        }

        PlaceholderModelController(R.string.affiliation_list_placeholder)
            .id(41L)
            .addIf(showPlaceHolder, this)

        loadingModel
            .addIf(loading, this)

    }
}
