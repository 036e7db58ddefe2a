/*
 * Callback through which a list item reports the chosen TypeDoc.
 */
package com.fenbelia.mygfp.app.deposit.documenttype.typedoc

import com.fenbelia.mygfp.data.model.form.TypeDoc

interface DepositCommonDocumentTypeCallback {
    fun onItemSelected(typeDoc: TypeDoc)
}
