/*
 * Adapts the FormRemote calls, which emit Retrofit responses, to the FormRepository interface,
 * which emits Optional values. Each override passes its argument unchanged to the matching
 * FormRemote method and lifts the resulting Single through the operator that BaseRepository's
 * apiError builds for that body type. The only state is the remote held in the constructor and the
 * Gson handed to BaseRepository, so calls are independent. Nothing here orders the envelope calls:
 * postEnvelope, the data and file posts and closeEnvelope are each forwarded as they are made.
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
import com.fenbelia.mygfp.data.repository.BaseRepository
import com.fenbelia.mygfp.domain.form.FormRepository
import com.google.gson.Gson
import com.memoizrlabs.retrooptional.Optional

import io.reactivex.Single

import okhttp3.ResponseBody

/**
 * The Gson is not kept here; it goes to BaseRepository, whose apiError operator every method below
 * depends on.
 */
class FormDataRepository(private val formRemote: FormRemote,
                         gson: Gson)
    : BaseRepository(gson), FormRepository {

    /**
     * The explicit type argument to apiError must match the body type of the remote Single, or
     * lift will not turn it into Single<Optional<T>>.
     */
    override fun postContact(contactCommand: ContactCommand): Single<Optional<ResponseBody>> {
        return formRemote.postContactForm(contactCommand)
                .lift(apiError<ResponseBody>())
    }

    override fun getMessages(): Single<Optional<MessageList>> {
        return formRemote.getMessages()
                .lift(apiError<MessageList>())
    }

    override fun getContactThemes(): Single<Optional<ContactThemeList>> {
        return formRemote.getContactThemes()
                .lift(apiError<ContactThemeList>())
    }

    override fun hospitalizationTypes(): Single<Optional<HospitalizationTypes>> {
        return formRemote.hospitalizationTypes().lift(apiError<HospitalizationTypes>())
    }

    override fun postHospitalCareRequest(command: HospitalCareRequestCommand): Single<Optional<FormResponse>> {
        return formRemote.postHospitalCareRequest(command).lift(apiError<FormResponse>())
    }

    override fun postBankDocument(command: BankCommand): Single<Optional<ResponseBody>> {
        return formRemote.postBankDocument(command).lift(apiError<ResponseBody>())
    }

    override fun getDocumentTypes(): Single<Optional<DocumentTypes>> {
        return formRemote.getDocumentTypes().lift(apiError<DocumentTypes>())
    }

    /**
     * The remote method has a plural name, uploadDocuments, while this override is singular; both
     * take the same DocumentCommand.
     */
    override fun uploadDocument(command: DocumentCommand): Single<Optional<FormResponse>> {
        return formRemote.uploadDocuments(command)
                .lift(apiError<FormResponse>())
    }

    override fun messageFile(documentId: String): Single<Optional<ResponseBody>> {
        return formRemote.messageFile(documentId)
                .lift(apiError<ResponseBody>())
    }

    /**
     * The command is forwarded to FormRemote.updateMessage; the result keeps only the raw
     * ResponseBody, with no typed model.
     */
    override fun updateMessageState(updateMessageStatusUpdateCommand: MessageStatusUpdateCommand): Single<Optional<ResponseBody>> {
        return formRemote.updateMessage(updateMessageStatusUpdateCommand)
                .lift(apiError<ResponseBody>())
    }

    /**
     * This is the only envelope call that returns a typed ApiEnvelope; it takes no command, unlike
     * the other envelope posts.
     */
    override fun postEnvelope(): Single<Optional<ApiEnvelope>> {
        return formRemote.postEnvelope().lift(apiError<ApiEnvelope>())
    }

    override fun postDataDocumentInEnvelope(command: EnvelopeDataDocumentCommand): Single<Optional<ResponseBody>> {
        return formRemote.postDataDocumentInEnvelope(command).lift(apiError<ResponseBody>())
    }

    override fun postDataContactInEnvelope(command: EnvelopeDataContactCommand): Single<Optional<ResponseBody>> {
        return formRemote.postDataContactInEnvelope(command).lift(apiError<ResponseBody>())
    }

    override fun postFileInEnvelope(command: EnvelopeFileCommand): Single<Optional<ResponseBody>> {
        return formRemote.postFileInEnvelope(command).lift(apiError<ResponseBody>())
    }

    override fun closeEnvelope(command: EnvelopeCloseCommand): Single<Optional<ResponseBody>> {
        return formRemote.closeEnvelope(command).lift(apiError<ResponseBody>())
    }
}
