/*
 * Supplies the document type list for the chooser and reports the picked type through the router.
 * The list is chosen once, at construction, and emitted as a single StateSuccess.
 */
package com.fenbelia.mygfp.app.deposit.documenttype

import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.app.deposit.documenttype.typedoc.DepositDocTypeActivity
import com.fenbelia.mygfp.data.model.form.DepositParam
import com.fenbelia.mygfp.data.model.form.DocumentType
import io.reactivex.Observable
import ru.terrakok.cicerone.Router

class DepositDocumentTypeViewModel(
        router: Router,
        private val requestCode: Int,
        depositParam: DepositParam) : BaseViewModel(router = router), DepositDocumentTypeViewModelInput {
    override val input: DepositDocumentTypeViewModelInput
        get() = this

    init {
        // The request code picks which list of document types is offered
        val observable: Observable<List<DocumentType>> = when (requestCode) {
            // For example, code 3 shows alternativeDocumentType and an unmatched code shows an
            // empty list; branches are tried in order.
            2 -> Observable.just(depositParam.documentType)
            3 -> Observable.just(depositParam.alternativeDocumentType)
            DepositDocTypeActivity.REQUEST_SUB_TYPE -> Observable.just(depositParam.documentType)
            else -> Observable.just(emptyList())
        }
        addDisposable(observable.map { StateSuccess(it) }.subscribeWith(BaseSubscriber()))
    }

    override fun onDocumentTypeSelected(documentType: DocumentType) {
        // Because requestCode is used as the result code, the caller can tell which list the
        // choice came from.
        router.exitWithResult(requestCode, documentType)
    }
}
