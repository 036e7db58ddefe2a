/*
 * Declares the network calls behind the form repository, one method per endpoint. Each returns a
 * Single that emits a retrofit2 Response, so the caller gets the status and the error body as well
 * as the typed body. FormDataRepository maps each of these to an Optional.
 */
package com.fenbelia.mygfp.data.repository.form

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

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.Response

interface FormRemote {

    fun postContactForm(contactCommand: ContactCommand): Single<Response<ResponseBody>>

    fun getMessages(): Single<Response<MessageList>>

    fun getContactThemes(): Single<Response<ContactThemeList>>

    fun hospitalizationTypes(): Single<Response<HospitalizationTypes>>

    fun postHospitalCareRequest(command: HospitalCareRequestCommand): Single<Response<FormResponse>>

    fun getDocumentTypes(): Single<Response<DocumentTypes>>

    fun uploadDocuments(command: DocumentCommand): Single<Response<FormResponse>>

    fun postBankDocument(command: BankCommand): Single<Response<ResponseBody>>

    /**
     * Fetches the file for the given document id; the body comes back raw as a ResponseBody, so
     * the caller must read or close the stream.
     */
    fun messageFile(documentId: String): Single<Response<ResponseBody>>

    fun updateMessage(updateMessageState: MessageStatusUpdateCommand): Single<Response<ResponseBody>>

    /**
     * Takes no command and returns the created envelope as an ApiEnvelope model.
     */
    fun postEnvelope() : Single<Response<ApiEnvelope>>

    fun postDataDocumentInEnvelope(command: EnvelopeDataDocumentCommand): Single<Response<ResponseBody>>

    fun postDataContactInEnvelope(command: EnvelopeDataContactCommand): Single<Response<ResponseBody>>

    fun postFileInEnvelope(command: EnvelopeFileCommand): Single<Response<ResponseBody>>

    /**
     * Sends the close command for an envelope and returns only the raw ResponseBody.
     */
    fun closeEnvelope(command: EnvelopeCloseCommand): Single<Response<ResponseBody>>
}
