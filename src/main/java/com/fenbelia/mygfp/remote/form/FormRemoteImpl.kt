/*
 * Adapts the form repository contract to GfpService by forwarding each method's arguments to one
 * service call, with the inherited token() value put first. No state is kept beyond the injected
 * service, so the calls are independent and this class imposes no order among them. Each result is
 * a Single of a Retrofit Response, so HTTP error statuses arrive as unsuccessful responses rather
 * than as errors on the Single.
 */
package com.fenbelia.mygfp.remote.form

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
import com.fenbelia.mygfp.data.repository.form.FormRemote
import com.fenbelia.mygfp.data.repository.preferences.PreferenceRepository
import com.fenbelia.mygfp.remote.BaseRemote
import com.fenbelia.mygfp.remote.GfpService
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * The preference repository is only passed up to BaseRemote and is not kept here as a property.
 */
class FormRemoteImpl(preferenceRepository: PreferenceRepository, private val service: GfpService)
    : BaseRemote(preferenceRepository), FormRemote {

    /**
     * token() is evaluated when this method is called, not when the Single is subscribed. A Single
     * built early and subscribed later therefore carries the value read at build time, and the
     * same holds for every method below.
     */
    override fun postContactForm(contactCommand: ContactCommand): Single<Response<ResponseBody>> =
            service.postContact(token(), contactCommand)

    override fun getMessages(): Single<Response<MessageList>> = service.messages(token())

    override fun getContactThemes(): Single<Response<ContactThemeList>> =
            service.getContactThemes(token())

    override fun postHospitalCareRequest(command: HospitalCareRequestCommand):
            Single<Response<FormResponse>> =
            service.postHospitalCareRequest(token(), command)

    override fun getDocumentTypes(): Single<Response<DocumentTypes>> =
            service.getDocumentTypes(token())

    override fun hospitalizationTypes(): Single<Response<HospitalizationTypes>> =
            service.hospitalizationTypes(token())

    override fun postBankDocument(command: BankCommand): Single<Response<ResponseBody>> =
            service.updateBankInfo(token(), command)

    override fun uploadDocuments(command: DocumentCommand): Single<Response<FormResponse>> =
            service.uploadDocuments(token(), command)

    /**
     * The ResponseBody is the raw file content, and whoever consumes it must read or close it so
     * the underlying connection is released.
     */
    override fun messageFile(documentId: String): Single<Response<ResponseBody>> =
            service.messageFile(token(), documentId)

    override fun updateMessage(updateMessageState: MessageStatusUpdateCommand):
            Single<Response<ResponseBody>> = service.updateMessageStastus(token(), updateMessageState)

    /**
     * This class keeps no envelope state. The returned ApiEnvelope goes straight to the caller,
     * and the later envelope calls send only what their command objects carry.
     */
    override fun postEnvelope(): Single<Response<ApiEnvelope>> = service.postEnvelope(token())

    override fun postDataDocumentInEnvelope(command: EnvelopeDataDocumentCommand):
            Single<Response<ResponseBody>> = service.postDataDocumentInEnvelope(token(),
            command)

    override fun postDataContactInEnvelope(command: EnvelopeDataContactCommand):
            Single<Response<ResponseBody>> = service.postDataContactInEnvelope(token(), command)

    override fun postFileInEnvelope(command: EnvelopeFileCommand):
            Single<Response<ResponseBody>> = service.postFileInEnvelope(token(), command)

    override fun closeEnvelope(command: EnvelopeCloseCommand):
            Single<Response<ResponseBody>> = service.closeEnvelope(token(), command)
}
