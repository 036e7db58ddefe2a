/*
 * Builds HospitalizationKindViewModel for the lifecycle provider, passing on the router, form use
 * case and request code it was constructed with.
 */
package com.fenbelia.mygfp.app.hospitalizationkind

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenbelia.mygfp.domain.form.FormUseCase
import ru.terrakok.cicerone.Router

class HospitalizationKindViewModelFactory(
  private val router: Router,
  private val formUseCase: FormUseCase,
  private val requestCode: Int
) : ViewModelProvider.Factory {

  @Suppress("UNCHECKED_CAST")
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    // isAssignableFrom also accepts supertypes, so a request for ViewModel itself passes;
    // unrelated classes throw.
    if (!modelClass.isAssignableFrom(HospitalizationKindViewModel::class.java)) {
      throw IllegalArgumentException("Unknown ViewModel class")
    }
    return HospitalizationKindViewModel(router, formUseCase, requestCode) as T
  }
}
