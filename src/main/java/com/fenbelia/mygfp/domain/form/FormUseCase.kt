/*
 * Sets out the operations the form screens rely on: building a filled form as Base64, preparing
 * pictures and PDFs from content Uris, and sending envelope, contact, message and hospital
 * requests. Most network calls keep the repository's Single of Optional shape, but deposit, bank
 * document and hospital care submissions are reduced to Completable, and messageFile yields a File
 * rather than a response body.
 */
package com.fenbelia.mygfp.domain.form

import android.net.Uri
import com.fenbelia.mygfp.app.bank.BankForm
import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.app.deposit.vo.DepositForm
import com.fenbelia.mygfp.app.deposit.vo.FileData
import com.fenbelia.mygfp.data.command.ChatFormCommand
import com.fenbelia.mygfp.data.command.ContactCommand
import com.fenbelia.mygfp.data.command.EnvelopeCloseCommand
import com.fenbelia.mygfp.data.command.EnvelopeDataContactCommand
import com.fenbelia.mygfp.data.command.EnvelopeDataDocumentCommand
import com.fenbelia.mygfp.data.command.EnvelopeFileCommand
import com.fenbelia.mygfp.data.command.HospitalCareRequestCommand
import com.fenbelia.mygfp.data.command.MessageStatusUpdateCommand
import com.fenbelia.mygfp.data.model.contact.ContactThemeList
import com.fenbelia.mygfp.data.model.envelope.ApiEnvelope
import com.fenbelia.mygfp.data.model.form.DocumentTypes
import com.fenbelia.mygfp.data.model.medicalrequest.HospitalizationTypes
import com.fenbelia.mygfp.data.model.message.MessageList
import com.fenbelia.mygfp.domain.BaseUseCase
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.ResponseBody
import java.io.File
import java.io.IOException

interface FormUseCase : BaseUseCase {
    /**
     * The attachment is nullable, so an implementation has to handle a form with no Uri; the
     * result is delivered as an Observable of String.
     */
    fun getFilledFormBase64(command: ChatFormCommand, attachment: Uri?): Observable<String>
    fun getFileForPicture(): File
    @Throws(IOException::class)
    fun resizePictureIfNeeded(uri: Uri, currentSize: Long, maxSize: Long): Uri
    /**
     * Like the resize method, this runs synchronously and may throw IOException, so callers must
     * guard the call themselves.
     */
    @Throws(IOException::class)
    fun convertImageToPdf(imgUri: Uri, fileName: String, fileSize: Long, maxFileSize: Long): ProcessedFile
    fun getUserEmail(): String
    fun postDeposit(form: DepositForm): Completable
    /**
     * Returns null when no data can be obtained for the Uri, so callers must check before use.
     */
    fun getFileData(uri: Uri): FileData?
    fun postBankDocument(form: BankForm): Completable
    fun postContact(contactCommand: ContactCommand): Single<Optional<ResponseBody>>
    fun postEnvelope(): Single<Optional<ApiEnvelope>>
    fun closeEnvelope(command: EnvelopeCloseCommand): Single<Optional<ResponseBody>>
    fun getContactThemes(): Single<Optional<ContactThemeList>>
    fun getMessages(): Single<Optional<MessageList>>
    fun postDataContactInEnvelope(command: EnvelopeDataContactCommand): Single<Optional<ResponseBody>>
    fun postDataDocumentInEnvelope(command: EnvelopeDataDocumentCommand): Single<Optional<ResponseBody>>
    fun postFileInEnvelope(command: EnvelopeFileCommand): Single<Optional<ResponseBody>>
    fun updateMessageState(updateCommand: MessageStatusUpdateCommand): Single<Optional<ResponseBody>>
    fun messageFile(documentId: String): Single<Optional<File>>
    fun hospitalizationType(): Single<Optional<HospitalizationTypes>>
    /**
     * Only completion or an error reaches the caller; no response value is passed on.
     */
    fun postHospitalCareRequest(command: HospitalCareRequestCommand): Completable
    fun getDocumentTypes(): Single<Optional<DocumentTypes>>
}
