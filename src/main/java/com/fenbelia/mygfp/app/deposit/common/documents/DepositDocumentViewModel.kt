/*
 * Lets the user attach a document by camera, image gallery or PDF picker, and validates the
 * attached list. takePicture creates a content Uri for a new picture file, stores it in pictureUri
 * and routes to the camera screen, while the two gallery methods only navigate. Each selection
 * callback wraps the Uri in a ProcessFileCommand tagged with its type, posts Loading and hands it
 * to the inherited nextImage; the success and error hooks post to the same new-image state.
 * checkDocuments posts to a second state whether the list passes the count and total-size limits.
 */
package com.fenbelia.mygfp.app.deposit.common.documents

import android.content.Context
import android.net.Uri

import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.FileProcessorViewModel
import com.fenbelia.mygfp.app.common.ProcessFileCommand
import com.fenbelia.mygfp.app.common.ProcessFileType
import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.domain.form.FormUseCase

import ru.terrakok.cicerone.Router

class DepositDocumentViewModel(
    router: Router,
    private val formUseCase: FormUseCase,
    private val totalSize: Int
) : FileProcessorViewModel(router, formUseCase), DepositFileViewModelInput, DepositFileViewModelOutput {
    /**
     * Overrides the base class property with MAX_FILE_SIZE, which is 5.
     */
    override val MAX_FILE_SIZE_MO = MAX_FILE_SIZE

    /**
     * Null until takePicture runs; it then holds the Uri handed to the camera screen.
     */
    var pictureUri: Uri? = null

    /**
     * Lazily created and exposed only as read-only LiveData through checkDatas and
     * getNewImageViewState.
     */
    private val checkDatasViewState by lazy { MutableLiveData<ViewState>() }
    private val mutableNewImageViewState by lazy { MutableLiveData<ViewState>() }

    override val input get() = this as DepositFileViewModelInput
    override val output get() = this as DepositFileViewModelOutput

    override fun takePicture(context: Context) {
        // The file comes from the form use case and is exposed as a content Uri through the app's
        // FileProvider authority.
        pictureUri = FileProvider.getUriForFile(context, "fr.gan.gansante.fileprovider", formUseCase.getFileForPicture())
        router.navigateTo("deposit_take_picture_screen", pictureUri)
    }

    override fun takeImage() {
        router.navigateTo("deposit_image_gallery_screen")
    }
    override fun takePdf() {
        router.navigateTo("deposit_pdf_gallery_screen")
    }

    override fun onPictureSelected(context: Context, uri: Uri) {
        processFile(context, ProcessFileType.PICTURE, uri)
    }

    override fun onImageSelected(context: Context, uri: Uri) {
        processFile(context, ProcessFileType.IMAGE, uri)
    }

    override fun onPdfSelected(context: Context, uri: Uri) {
        processFile(context, ProcessFileType.PDF, uri)
    }

    private fun processFile(context: Context, typeEnum: ProcessFileType, uri: Uri) {
        val command = ProcessFileCommand(context, uri, typeEnum)

        // postValue queues the update for the main thread, so this may be called from any thread;
        // Loading is posted before the command is passed on.
        mutableNewImageViewState.postValue(StateLoading)
        nextImage(command)
    }

    override fun onProcessFileSuccess(processedFile: ProcessedFile?) {
        // A null file posts nothing, so the state stays at Loading.
        processedFile?.let {
            mutableNewImageViewState.postValue(StateSuccess(it))
        }
    }

    /**
     * Every failure posts the file-size message, with maxFileSize as its data.
     */
    override fun onProcessFileError(error: Int?, maxFileSize: Int?) {
        mutableNewImageViewState.postValue(StateError(intMessage = R.string.deposit_form_error_file_size, data = maxFileSize))
    }

    fun checkDocuments(documents: MutableList<ProcessedFile>) {

        // Check if max number of docs is exceeded
        if (documents.size > MAX_FILES) {
            // The limit is inclusive: 5 files pass, 6 fail. Returning early means at most one
            // error is reported per call.
            checkDatasViewState.postValue(StateError(
                    intMessage = R.string.add_document_nb_max_reached))
            return
        }

        // Check if the total size of files exceeds the allowed size (in MB)
        var documentsSize = 0L
        // Summed as Long so that large files do not overflow Int.
        documents.onEach { documentsSize += it.size }

        // totalSize is in decimal megabytes; the Long literal keeps the product from overflowing,
        // e.g. totalSize 10 allows up to 10,000,000 bytes.
        if (documentsSize > totalSize * 1000000L) {
            checkDatasViewState.postValue(StateError(
                    intMessage = R.string.add_document_size_max_reached))
            return
        }

        // Success is posted only when both the count check and the size check pass.
        checkDatasViewState.postValue(StateSuccess<Any>())
    }

    override fun checkDatas(): LiveData<ViewState> {
        return checkDatasViewState
    }
    override fun getNewImageViewState(): LiveData<ViewState> {
        return mutableNewImageViewState
    }

    companion object {
        const val MAX_FILES = 5
        const val MAX_FILE_SIZE = 5
    }
}
