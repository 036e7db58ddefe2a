/*
 * Collects a contact form from four reactive inputs and, each time send fires, validates it and
 * submits it as a four-step envelope exchange: create the envelope, post the contact data, upload
 * each document, then close the envelope. The pipeline built in init turns every send into
 * Loading, then Success or Error, on sendDataViewState. Per-field validation problems go to the
 * base viewState instead. When content is non-null the form is a reply to a message, so type and
 * theme are neither required nor sent.
 */
package com.fenbelia.mygfp.app.contact

import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateInvalid
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.Transformers
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.app.deposit.common.documents.model.AppDocuments
import com.fenbelia.mygfp.app.hideFDC
import com.fenbelia.mygfp.data.command.EnvelopeCloseCommand
import com.fenbelia.mygfp.data.command.EnvelopeDataContactCommand
import com.fenbelia.mygfp.data.command.EnvelopeFileCommand
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.error.ThrowableError
import com.fenbelia.mygfp.data.error.ThrowableException
import com.fenbelia.mygfp.data.model.contact.ContactTheme
import com.fenbelia.mygfp.data.model.message.Message
import com.fenbelia.mygfp.domain.form.FormUseCase
import com.fenbelia.mygfp.domain.user.UserUseCase

import io.reactivex.Observable
import io.reactivex.functions.Function4
import io.reactivex.observers.DisposableObserver
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import java.net.HttpURLConnection

import kotlin.Pair
import kotlin.Unit

import ru.terrakok.cicerone.Router

import timber.log.Timber

class ContactViewModel(
    router: Router,
    userUseCase: UserUseCase,
    private val formUseCase: FormUseCase,
    private val content: Message?
) : BaseViewModel(router = router), ContactViewModelInput, ContactViewModelOutput {

    /**
     * Read once at construction, so the email in every form, and haveMail, reflect the user as
     * loaded here.
     */
    private val user = userUseCase.getUser()
    private val defaultFileContent = Uri.EMPTY
    var appDocuments: AppDocuments? = null

    /**
     * Each input starts with a default so combineLatest emits a form before the user touches any
     * field; the blank defaults are what isValid then rejects.
     */
    override val type = BehaviorSubject.createDefault("")
    override val theme = BehaviorSubject.createDefault(ContactTheme("", ""))
    override val message = BehaviorSubject.createDefault("")
    override val documents = BehaviorSubject.createDefault(emptyList<ProcessedFile>())
    /**
     * A PublishSubject keeps no value, so each emission triggers one attempt with the latest
     * combined form.
     */
    override val send = PublishSubject.create<Unit>()

    private val _sendDataViewState = MutableLiveData<ViewState>()
    override val sendDataViewState: LiveData<ViewState>
        get() = _sendDataViewState
    override val input: ContactViewModelInput
        get() = this
    override val output: ContactViewModelOutput
        get() = this


    init {
        // Comments are trimmed and each newline is widened into a blank-line break, e.g. "a\nb"
        // becomes "a \n \nb"; only the first sub-theme code is kept, and it is null when the list
        // is null or empty.
        val form = Observable.combineLatest(type, theme, message, documents,
            Function4<String, ContactTheme, String, List<ProcessedFile>, ContactForm> { type, theme, message, documents ->
                ContactForm(
                    emailAddress = user?.email ?: "",
                    type = type,
                    theme = theme.themeCode,
                    comments = message.trim().replace("\n"," \n \n").trim(),
                    subTheme = theme.subThemeCodes?.takeIf { it.isNotEmpty() }?.get(0)?.subThemeCode,
                    documents = documents
                )
            })

        // filter drops invalid forms after isValid has reported their field errors, and flatMap
        // runs overlapping sends side by side without cancelling earlier ones.
        val sendData = form
            .compose(Transformers.takeWhen(send))
            .filter { isValid(it) }
            .flatMap { form ->
                createEnvelope(form)
                    .flatMap { (idEnvelope, form) -> sendContactData(idEnvelope, form) }
                    .flatMap { (idEnvelope, form) -> sendFiles(idEnvelope, form) }
                    .flatMap { id -> closeEnvelope(id) }
                    .map<ViewState> { StateSuccess(true) }
                    // A failed send becomes an error state, so the stream lives on and Send works again.
                    .onErrorReturn { manageError(it) }
            }
            .subscribeWith(SendDataSubscriber())

        addDisposable(sendData)
    }

    override fun setType(key: String) {
        type.onNext(key)
    }

    override fun setTheme(theme: ContactTheme) {
        this.theme.onNext(theme)
    }

    override fun onTypeSelected() {
        router.navigateTo("message_type_screen")
    }

    override fun onThemeSelected() {
        router.navigateTo("message_theme_screen")
    }

    override fun onDocumentSelected() {
        router.navigateTo("deposit_file")
    }

    /**
     * First step of the chain, so doOnSubscribe posts StateLoading as the send starts; an empty
     * response becomes a ThrowableException that the per-send onErrorReturn turns into an error
     * state.
     */
    private fun createEnvelope(contactForm: ContactForm): Observable<Pair<Int, ContactForm>> {
        return formUseCase.postEnvelope()
            .toObservable()
            .doOnSubscribe { _sendDataViewState.postValue(StateLoading) }
            .map {
                if (it.isPresent)
                    Pair(it.get().id, contactForm)
                else
                    throw ThrowableException(ThrowableError(Throwable()))
            }
    }

    private fun sendContactData(id: Int, contactForm: ContactForm): Observable<Pair<Int, ContactForm>> {

        // In reply mode type and theme are sent as null and the subject comes from the message
        // through hideFDC; familyPosition is always 1 and the sub-theme is sent either way.
        val data = EnvelopeDataContactCommand(
            id = id,
            comments = contactForm.comments,
            familyPosition = 1,
            type = if (content != null) null else contactForm.type,
            theme = if (content != null) null else contactForm.theme,
            emailSubject = content?.subject?.hideFDC(),
            subTheme = contactForm.subTheme
        )

        return formUseCase.postDataContactInEnvelope(data)
            .toObservable()
            .map {
                if (it.isPresent)
                    Pair(id, contactForm)
                else
                    throw ThrowableException(ThrowableError(Throwable()))
            }
    }

    /**
     * Documents upload one at a time in list order through concat, and the first failure stops the
     * rest; toList waits for every upload before the envelope id is passed on, so an empty list
     * goes straight to closing.
     */
    private fun sendFiles(id: Int, contactForm: ContactForm): Observable<Int> {
        return Observable.concat(
            contactForm.documents?.map {
                val documentContainer = formUseCase.getFileData(it.uri)
                // A missing file container still produces an upload, with an empty content and
                // file name.
                val base64 = documentContainer?.base64 ?: ""
                val fileName = documentContainer?.fileName ?: ""

                return@map formUseCase.postFileInEnvelope(
                    EnvelopeFileCommand(
                        id = id,
                        fileContent = base64,
                        fileName = fileName
                    )
                ).toObservable()
                    .map {
                        if (it.isPresent)
                            true
                        else
                            throw ThrowableException(ThrowableError(Throwable()))
                    }

            }
        ).toList().toObservable().map { id }
    }

    /**
     * The Boolean is not used further; the caller maps any emission to StateSuccess.
     */
    private fun closeEnvelope(id: Int): Observable<Boolean> {
        return formUseCase.closeEnvelope(EnvelopeCloseCommand(id))
            .toObservable()
            .map {
                return@map if (it.isPresent)
                    true
                else
                    throw ThrowableException(ThrowableError(Throwable()))
            }
    }

    /**
     * Every failure is logged; a 401 from the API also calls disconnect before the error state is
     * returned, and the API message comes with server_error as the fallback resource.
     */
    private fun manageError(error: Throwable): ViewState =
        Timber.e(error).let {
            when {
                error is ApiException -> {
                    if (error.apiError.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) disconnect()
                    StateError(
                        message = error.apiError.error.message,
                        intMessage = error.getResId(R.string.server_error)
                    )

                }
                error is ServiceAvailabilityException -> StateError(intMessage = error.messageError)
                else -> StateError(intMessage = R.string.server_error)
            }
        }

    /**
     * Reports each failing field as its own StateInvalid on viewState, in this order, so several
     * errors can be posted for one send.
     */
    private fun isValid(contactForm: ContactForm): Boolean {

        var valid = true

        // A blank email is reported but does not set valid to false.
        if (contactForm.emailAddress.isBlank()) {
            viewState.value = StateInvalid(
                type = ContactFormField.EMAIL.name,
                error = R.string.form_mail_should_not_be_blank
            )
        }

        if (contactForm.type.isBlank() && content == null) {
            viewState.value = StateInvalid(
                type = ContactFormField.TYPE.name,
                error = R.string.form_type_should_not_be_blank
            )
            valid = false
        }

        if (contactForm.theme.isBlank() && content == null) {
            viewState.value = StateInvalid(
                type = ContactFormField.THEME.name,
                error = R.string.form_theme_should_not_be_blank
            )
            valid = false
        }

        // Reports missing documents without blocking the submission
        if (contactForm.documents.isNullOrEmpty()) {
            viewState.value = StateInvalid(
                type = ContactFormField.DOCUMENTS.name,
                error = R.string.form_documents_empty
            )
        }

        when {
            contactForm.comments.isBlank() -> {
                viewState.value = StateInvalid(
                    type = ContactFormField.MESSAGE.name,
                    error = R.string.form_comments_should_not_be_blank
                )
                valid = false
            }
            // Length is measured after the newline widening, which adds three characters per
            // newline: 220 characters with 15 newlines become 265 and are rejected.
            contactForm.comments.length > 256 -> {
                viewState.value = StateInvalid(
                    type = ContactFormField.MESSAGE.name,
                    error = R.string.contact_message_form
                )
                valid = false
            }
        }

        // In reply mode only the comment checks can block the send, since type and theme were not
        // checked.
        if (content != null) return valid

        return !contactForm.type.isBlank() && !contactForm.theme.isBlank() && valid
    }

    /**
     * True whenever the loaded user has any email, even a blank one that isValid would report.
     */
    fun haveMail() = user?.email != null

    /**
     * Receives one ViewState per send; postValue is used because emissions may arrive off the main
     * thread.
     */
    private inner class SendDataSubscriber : DisposableObserver<ViewState>() {
        override fun onNext(viewState: ViewState) {
            _sendDataViewState.postValue(viewState)
        }

        /**
         * Only failures outside a send (each send maps its own to an error state) end up here.
         */
        override fun onError(error: Throwable) {
            _sendDataViewState.postValue(StateError(intMessage = R.string.server_error))
        }

        override fun onComplete() {
            // Do nothing
        }
    }
}
