/*
 * Gives the presentation layer one entry point for form work. Most calls delegate to
 * FormRepository and wrap the returned Single with subscribeOn the thread executor's scheduler and
 * observeOn the post-execution scheduler, so the request is subscribed on the executor and results
 * reach subscribers on the delivery scheduler. File work goes to FileRepository, either
 * synchronously for image handling and metadata or chained into the Rx pipeline when a downloaded
 * message is saved. Upload methods read the attached files, build command objects and reduce the
 * response to a Completable. No state is held beyond the injected repositories and schedulers.
 */
package com.fenbelia.mygfp.domain.form

import android.net.Uri

import com.fenbelia.mygfp.app.PostExecutionThread
import com.fenbelia.mygfp.app.bank.BankForm
import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.app.deposit.vo.DepositForm
import com.fenbelia.mygfp.app.deposit.vo.FileData
import com.fenbelia.mygfp.data.ThreadExecutor
import com.fenbelia.mygfp.data.command.BankCommand
import com.fenbelia.mygfp.data.command.ChatFormCommand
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
import com.fenbelia.mygfp.data.model.medicalrequest.HospitalizationTypes
import com.fenbelia.mygfp.data.model.message.MessageList
import com.fenbelia.mygfp.data.model.user.User
import com.fenbelia.mygfp.data.repository.preferences.PreferenceRepository
import com.fenbelia.mygfp.data.repository.preferences.UserKey
import com.fenbelia.mygfp.domain.BaseAbstractUseCase
import com.fenbelia.mygfp.domain.file.FileRepository
import com.fenbelia.mygfp.toInternationalBirthDate
import com.memoizrlabs.retrooptional.Optional

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

import java.io.File
import java.io.IOException

import okhttp3.ResponseBody

/**
 * The preferences argument goes only to the base class, and getUserEmail reads the inherited
 * preferenceRepository.
 */
class FormDomainUseCase(
    preferences: PreferenceRepository,
    private val fileRepository: FileRepository,
    private val formRepository: FormRepository,
    private val threadExecutor: ThreadExecutor,
    private val postExecutionThread: PostExecutionThread
) : BaseAbstractUseCase(preferences), FormUseCase {

    /**
     * Only observeOn is applied here, so fillForm's work starts on whichever thread subscribes
     * unless the Single switches threads itself; results are emitted as an Observable on the
     * post-execution scheduler.
     */
    override fun getFilledFormBase64(command: ChatFormCommand, attachment: Uri?): Observable<String> {


        return fileRepository.fillForm(command, attachment)
            .toObservable()
            .observeOn(postExecutionThread.scheduler)
    }

    override fun getMessages(): Single<Optional<MessageList>> {
        return formRepository.getMessages()
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)
    }

    override fun postContact(contactCommand: ContactCommand): Single<Optional<ResponseBody>> {
        return formRepository.postContact(contactCommand)
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)
    }

    override fun getContactThemes(): Single<Optional<ContactThemeList>> {
        return formRepository.getContactThemes()
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)
    }

    override fun postHospitalCareRequest(command: HospitalCareRequestCommand): Completable {
        // The response value is dropped: flatMapCompletable completes once the Single succeeds,
        // and a failed request still reaches the subscriber as an error.
        return formRepository.postHospitalCareRequest(command)
            .flatMapCompletable { Completable.complete() }
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)
    }

    override fun postDeposit(form: DepositForm): Completable {
        // The file is read right away on the calling thread when postDeposit is invoked, not at
        // subscription; a null result sends empty content and an empty name.
        val file = getFileData(form.depositType.uri)
        // Optional fields are normalized before sending: an empty invoiceAmount becomes null while
        // a value such as "12.50" passes unchanged, a null invoiceDate gives a null billingDate, a
        // blank professional id becomes null and a blank subtype code is sent as "0".
        return formRepository.uploadDocument(DocumentCommand(
            fileContent = file?.base64 ?: "",
            fileName = file?.fileName ?: "",
            typeCode = form.documentType.typeCode,
            rank = form.beneficiary.rank,
            familyPosition = form.beneficiary.familyPosition,
            billingDate = form.invoiceDate?.toInternationalBirthDate(),
            amount = if (form.invoiceAmount.isEmpty()) null else form.invoiceAmount,
            subTypeCode = if (form.alternativeDocumentType.typeCode == "") "0" else form.alternativeDocumentType.typeCode,
            professionalId = if (form.professionalIdentifier == "") null else form.professionalIdentifier
        )).flatMapCompletable { Completable.complete() }
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)
    }

    override fun postBankDocument(form: BankForm): Completable {
        val firstUri = form.ribUri
        val secondUri = form.sepaUri

        // As in postDeposit, both files are read synchronously when the method is called.
        val firstFileData = getFileData(firstUri)
        // Only the RIB is mandatory: a null SEPA uri leaves both SEPA fields null, whereas missing
        // RIB data is sent as empty strings.
        val secondFileData = secondUri?.let { getFileData(it) }

        return formRepository.postBankDocument(
            BankCommand(
                prestation = form.prestation,
                cotisation = form.cotisation,
                rank = form.rank,
                familyPosition = form.familyPosition,
                owner = form.owner,
                iban = form.iban,
                fileRibContent = firstFileData?.base64 ?: "",
                fileRibName = firstFileData?.fileName ?: "",
                fileSepaContent = secondFileData?.base64,
                fileSepaName = secondFileData?.fileName
            )
        ).flatMapCompletable { Completable.complete() }
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)
    }

    /**
     * The image helpers bypass both schedulers, run on the calling thread and let an IOException
     * from the file repository propagate unchanged.
     */
    @Throws(IOException::class)
    override fun resizePictureIfNeeded(uri: Uri, currentSize: Long, maxSize: Long): Uri {
        return fileRepository.resizePictureIfNeeded(uri, currentSize, maxSize)
    }

    @Throws(IOException::class)
    override fun convertImageToPdf(imgUri: Uri, fileName: String, fileSize: Long, maxFileSize: Long): ProcessedFile {
        return fileRepository.convertImageToPdf(imgUri, fileName, fileSize, maxFileSize)
    }

    override fun getFileForPicture(): File {
        return fileRepository.createTempFileForPicture()
    }

    /**
     * Reads the user JSON stored under UserKey.key, defaulting to an empty string when the key is
     * absent.
     */
    override fun getUserEmail(): String {
        val string = preferenceRepository.sharedPreferences.getString(UserKey.key, "")
        // The stored user is JSON; an empty value or unparsable content yields no user
        val user = if (string == null || string.isNotEmpty()) {
            try {
                preferenceRepository.gson.fromJson(string, User::class.java)
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
        // orEmpty keeps the result non-null, so a missing user or missing email both give an empty
        // string.
        return user?.email.orEmpty()
    }

    /**
     * Synchronous lookup used by the deposit and bank uploads for each file's base64 content and
     * name; a null result from the repository is passed through.
     */
    override fun getFileData(uri: Uri): FileData? {
        return fileRepository.getFileInfo(uri)
    }

    override fun getDocumentTypes(): Single<Optional<DocumentTypes>> {
        return formRepository.getDocumentTypes()
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)
    }

    /**
     * Passes the repository's hospitalizationTypes result through unchanged under a shorter name.
     */
    override fun hospitalizationType(): Single<Optional<HospitalizationTypes>> {
        return formRepository.hospitalizationTypes()
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)
    }

    override fun messageFile(documentId: String): Single<Optional<File>> {
        // The downloaded Optional body, present or not, is handed to saveMessage; the save is
        // subscribed on the thread where the download emits, and an error in either step ends the
        // Single.
        return formRepository.messageFile(documentId)
            .flatMap { fileRepository.saveMessage(it) }
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)
    }

    override fun updateMessageState(updateCommand: MessageStatusUpdateCommand): Single<Optional<ResponseBody>> {
        return formRepository.updateMessageState(updateCommand)
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)
    }

    /**
     * Envelope calls are independent Singles and this class keeps no envelope state, so whatever
     * links the document, contact, file and close steps must come from the caller through the
     * commands.
     */
    override fun postEnvelope(): Single<Optional<ApiEnvelope>> {
        return formRepository.postEnvelope()
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)
    }

    override fun postDataDocumentInEnvelope(command: EnvelopeDataDocumentCommand): Single<Optional<ResponseBody>> {
        return formRepository.postDataDocumentInEnvelope(command)
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)
    }

    override fun postDataContactInEnvelope(command: EnvelopeDataContactCommand): Single<Optional<ResponseBody>> {
        return formRepository.postDataContactInEnvelope(command)
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)
    }

    override fun postFileInEnvelope(command: EnvelopeFileCommand): Single<Optional<ResponseBody>> {
        return formRepository.postFileInEnvelope(command)
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)
    }

    /**
     * Returns the optional response body to the caller, unlike the deposit and bank uploads, which
     * reduce theirs to a Completable.
     */
    override fun closeEnvelope(command: EnvelopeCloseCommand): Single<Optional<ResponseBody>> {
        return formRepository.closeEnvelope(command)
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)
    }
}
