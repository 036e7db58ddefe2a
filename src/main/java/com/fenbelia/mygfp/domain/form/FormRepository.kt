/*
 * Declares the data-layer contract for forms, envelopes, contact themes, messages, hospital care
 * and document types. Every call is a one-shot RxJava Single wrapping a retrooptional Optional, so
 * a result can arrive as an empty Optional rather than null, while failures travel through the
 * Single's error path.
 */
package com.fenbelia.mygfp.domain.form

import com.fenbelia.mygfp.data.command.BankCommand
import com.fenbelia.mygfp.data.command.ContactCommand
import com.fenbelia.mygfp.data.command.DocumentCommand
import com.fenbelia.mygfp.data.command.EnvelopeCloseCommand
import com.fenbelia.mygfp.data.command.EnvelopeDataContactCommand
import com.fenbelia.mygfp.data.command.EnvelopeDataDocumentCommand
import com.fenbelia.mygfp.data.command.EnvelopeFileCommand
import com.fenbelia.mygfp.data.command.HospitalCareRequestCommand
import com.fenbelia.mygfp.data.command.MessageStatusUpdateCommand
import com.fenbelia.mygfp.data.model.contact.ContactThemeList
import com.fenbelia.mygfp.data.model.envelope.ApiEnvelope
import com.fenbelia.mygfp.data.model.form.DocumentTypes
import com.fenbelia.mygfp.data.model.form.FormResponse
import com.fenbelia.mygfp.data.model.medicalrequest.HospitalizationTypes
import com.fenbelia.mygfp.data.model.message.MessageList
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Single
import okhttp3.ResponseBody

interface FormRepository {
    /**
     * Takes a BankCommand and returns the raw body, while FormUseCase.postBankDocument takes a
     * BankForm and returns a Completable.
     */
    fun postBankDocument(command: BankCommand): Single<Optional<ResponseBody>>
    fun uploadDocument(command: DocumentCommand): Single<Optional<FormResponse>>
    fun postContact(contactCommand: ContactCommand): Single<Optional<ResponseBody>>
    fun postEnvelope(): Single<Optional<ApiEnvelope>>
    fun closeEnvelope(command: EnvelopeCloseCommand): Single<Optional<ResponseBody>>
    fun getContactThemes(): Single<Optional<ContactThemeList>>
    fun getMessages(): Single<Optional<MessageList>>
    fun postDataDocumentInEnvelope(command: EnvelopeDataDocumentCommand): Single<Optional<ResponseBody>>
    fun postDataContactInEnvelope(command: EnvelopeDataContactCommand): Single<Optional<ResponseBody>>
    fun postFileInEnvelope(command: EnvelopeFileCommand): Single<Optional<ResponseBody>>
    fun updateMessageState(updateMessageStatusUpdateCommand: MessageStatusUpdateCommand): Single<Optional<ResponseBody>>
    /**
     * Gives the raw ResponseBody for a document id; FormUseCase.messageFile is typed to hand back
     * a File for the same id instead.
     */
    fun messageFile(documentId: String): Single<Optional<ResponseBody>>
    fun hospitalizationTypes(): Single<Optional<HospitalizationTypes>>
    /**
     * Yields a FormResponse, whereas the matching use-case method is a Completable, which carries
     * no value.
     */
    fun postHospitalCareRequest(command: HospitalCareRequestCommand): Single<Optional<FormResponse>>
    fun getDocumentTypes(): Single<Optional<DocumentTypes>>
}
