/*
 * Builds the list of distinct document types to offer and publishes it as a success state once,
 * when the view model is created. A selection is then routed to the document-type form screen.
 * requestCode picks the source list: 2 reads depositParam.documentType, 3 reads
 * alternativeDocumentType, and any other code gives an empty list.
 */
package com.fenbelia.mygfp.app.deposit.documenttype.typedoc

import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.model.form.DepositParam
import com.fenbelia.mygfp.data.model.form.DocumentType
import com.fenbelia.mygfp.data.model.form.TypeDoc
import io.reactivex.Observable
import ru.terrakok.cicerone.Router

class DepositDocTypeViewModel constructor(
        router: Router,
        requestCode: Int,
        private val depositParam: DepositParam)
    : DepositDocTypeViewModelInput,
    BaseViewModel(router = router) {

    override val input: DepositDocTypeViewModelInput get() = this

    init {


        var list: List<TypeDoc> = mutableListOf()
        when (requestCode) {
            2 -> {
                var result = mutableListOf<TypeDoc>()
                for(docType in depositParam.documentType)
                {
                    // Keeps first-seen order and drops repeats: types [FACTURE, DEVIS, FACTURE]
                    // give [FACTURE, DEVIS].
                    if(!result.contains(docType.typeDoc))
                        result.add(docType.typeDoc)
                }
                list = result
            }
            3 -> {
                var result = mutableListOf<TypeDoc>()
                for(docType in depositParam.alternativeDocumentType)
                {
                    if(!result.contains(docType.typeDoc))
                        result.add(docType.typeDoc)
                }
                list = result
            }
        }

        // Emits the list a single time, wrapped in StateSuccess, through BaseSubscriber; the
        // subscription is registered with addDisposable.
        addDisposable(Observable.just(list)
                .map { typeDocList -> StateSuccess(typeDocList) }
                .subscribeWith(BaseSubscriber()))
    }

    override fun onTypeDocSelected(typeDoc : TypeDoc) {
        router.navigateTo("deposit_form_document_type_screen",typeDoc)
    }

    /**
     * Returns a new DepositParam whose documentType keeps only entries matching typeDoc, with
     * beneficiaryList and alternativeDocumentType passed through unchanged. It filters
     * documentType whatever requestCode was.
     */
    fun depositParamFilteredByDocType(typeDoc: TypeDoc) : DepositParam{
        val docTypeList = mutableListOf<DocumentType>()
        for (docType in depositParam.documentType)
        {
            if(docType.typeDoc == typeDoc){
                docTypeList.add(docType)
            }
        }
        return DepositParam(depositParam.beneficiaryList, docTypeList, depositParam.alternativeDocumentType)
    }
}
