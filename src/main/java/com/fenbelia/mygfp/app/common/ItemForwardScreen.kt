/*
 * Fixed set of destinations offered in the forward-screen list, each pairing a drawable with title
 * and subtitle string resources that ForwardScreenModelController displays. Because the class is
 * sealed, a when over these objects can be exhaustive without an else branch.
 */
package com.fenbelia.mygfp.app.common

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fenbelia.mygfp.R

sealed class ItemForwardScreen(
    @DrawableRes val icon: Int,
    @StringRes val title: Int,
    @StringRes val subtitle: Int
) {

  object Deposit :
      ItemForwardScreen(
          icon = R.drawable.ic_depot_doc,
          title = R.string.deposit_screen_title,
          subtitle = R.string.deposit_screen_subtitle)

  /**
   * Shares ic_document with Contract, so only the texts tell these two rows apart.
   */
  object Affiliation :
      ItemForwardScreen(
          icon = R.drawable.ic_document,
          title = R.string.item_screen_affiliation_title,
          subtitle = R.string.item_screen_affiliation_subtitle)

  object Contract :
      ItemForwardScreen(
          icon = R.drawable.ic_document,
          title = R.string.item_screen_contract_title,
          subtitle = R.string.item_screen_contract_subtitle)

  object History :
      ItemForwardScreen(
          icon = R.drawable.ic_suivi_doc,
          title = R.string.deposit_history_title,
          subtitle = R.string.deposit_history_subtitle)

  object Bank :
      ItemForwardScreen(
          icon = R.drawable.ic_euro,
          title = R.string.item_bank_title,
          subtitle = R.string.item_bank_subtitle)
}
