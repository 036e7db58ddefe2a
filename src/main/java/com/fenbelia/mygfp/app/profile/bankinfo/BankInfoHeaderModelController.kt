/*
 * Epoxy model that shows the bank info header layout and binds no data.
 */
package com.fenbelia.mygfp.app.profile.bankinfo

import com.airbnb.epoxy.SimpleEpoxyModel
import com.fenbelia.mygfp.R

class BankInfoHeaderModelController : SimpleEpoxyModel(R.layout.item_header_bank_info)
