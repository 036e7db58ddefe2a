/*
 * Turns the public state fields into Epoxy rows: one row per item in data, then an error row, then
 * a loader. Every item row shares the same callback, and clicking the error row runs
 * retryProfinder.
 */
package com.fenbelia.mygfp.app.profinder

import android.view.View
import com.airbnb.epoxy.EpoxyController
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.ContentLoadingModelController
import com.fenbelia.mygfp.app.ErrorModelController
import com.fenbelia.mygfp.app.profinder.vo.ProFinder

class ProFinderController(
  private val retryProfinder: View.OnClickListener,
  private val callback: ProFinderCallback
) : EpoxyController() {
  var data: List<ProFinder>? = null
  var isLoading = false
  var isError = false
  var intError: Int? = null

  /**
   * Item ids are list positions, so the first item gets id 0; the fixed string ids keep the error
   * and loader rows apart from them.
   */
  override fun buildModels() {
    data?.forEachIndexed { index, vo ->
      ProFinderModelController_()
          .id(index)
          .vo(vo)
          .callback(callback)
          .addTo(this)
    }

    // When intError is null, the generic error string is shown.
    if (isError) ErrorModelController(intError ?: R.string.generic_error)
      .onClick(retryProfinder)
      .id("error")
      .addTo(this)

    if (isLoading) ContentLoadingModelController()
      .id("loader")
      .addTo(this)
  }
}
