/*
 * Turns a picked file URI into a ViewState for the UI, checking its size and converting images to
 * PDF. nextImage pushes a ProcessFileCommand into a subject. The chain built in init runs
 * processImage on an IO thread, puts StateLoading before each result, and hands the states on the
 * main thread to ProcessFileSubscriber, which posts them to fileViewState. Alongside each state,
 * processImage calls the subclass hooks onProcessFileSuccess or onProcessFileError from the IO
 * thread. Subclasses supply the size limit in MO through MAX_FILE_SIZE_MO.
 */
package com.fenbelia.mygfp.app.common

import android.provider.OpenableColumns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.domain.form.FormUseCase
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import ru.terrakok.cicerone.Router
import timber.log.Timber
import java.io.IOException

abstract class FileProcessorViewModel(router: Router, private val formUseCase: FormUseCase) :
  BaseViewModel(formUseCase, router) {

  /**
   * Size limit in MO, which is also passed as data with the size error so the message can show it;
   * MAX_FILE_SIZE turns it into bytes.
   */
  abstract val MAX_FILE_SIZE_MO: Int

  abstract fun onProcessFileSuccess(processedFile: ProcessedFile? = null)
  abstract fun onProcessFileError(error: Int? = null, maxFileSize: Int? = null)
  private val toOctet = 1024 * 1024
  private val mutableFileViewState = MutableLiveData<ViewState>()

  val fileViewState: LiveData<ViewState>
    get() = mutableFileViewState

  /**
   * Lazy because MAX_FILE_SIZE_MO is overridden by a subclass whose properties are not yet set
   * while this constructor runs; a limit of 5 gives 5 * 1048576 = 5242880 bytes.
   */
  private val MAX_FILE_SIZE: Long by lazy { (MAX_FILE_SIZE_MO * toOctet).toLong() }

  private val processImg = PublishSubject.create<ProcessFileCommand>()

  init {
    val observable =
        processImg
            .flatMap {
              // flatMap merges the inner streams, so commands sent quickly one after another are
              // processed in parallel and their states may arrive interleaved.
              processImage(it).startWith(StateLoading).subscribeOn(Schedulers.io())
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(ProcessFileSubscriber())

    // Registered through addDisposable from BaseViewModel rather than kept in a field here.
    addDisposable(observable)
  }

  fun nextImage(command: ProcessFileCommand) {
    processImg.onNext(command)
  }

  /**
   * Emits at most one ViewState per command and then completes; sizes come from the
   * OpenableColumns of a content resolver query.
   */
  private fun processImage(command: ProcessFileCommand): Observable<ViewState> {

    return Observable.create<ViewState> { emitter ->
      with(command) {

        context.contentResolver.query(uri, null, null, null, null).use { cursor ->

          // maybe shouldn't, but we'll finish execution here
          if (cursor == null) {
            // Nothing is emitted, so observers see only the StateLoading from startWith.
            emitter.onComplete()
            return@create
          }

          val sizeIndex: Int = cursor.getColumnIndex(OpenableColumns.SIZE)
          val fileNameIndex: Int = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
          // moveToFirst is false for an empty result, and getColumnIndex returns -1 for a missing
          // column.
          if (!cursor.moveToFirst() || sizeIndex < 0 || fileNameIndex < 0) {
            onProcessFileError(error = R.string.generic_error)
            emitter.onNext(StateError(intMessage = R.string.generic_error))
            emitter.onComplete()
            return@create
          }

          val fileName: String = cursor.getString(fileNameIndex)
          var fileSize: Long = cursor.getLong(sizeIndex)
          // This success state stands unless a branch below replaces it.
          var processedFile = ProcessedFile(fileName, uri, type, fileSize, uri)

          var viewState: ViewState = StateSuccess(processedFile)

          Timber.d(
              "FileProcessorViewModel: initial fileSize = %d and fileName = %s",
              fileSize, fileName)

          if (type == ProcessFileType.PICTURE || type == ProcessFileType.IMAGE) {
            try {
              // The converted file has its own URI, which is queried again below so its actual
              // size can be checked against the byte limit.
              processedFile = formUseCase.convertImageToPdf(uri, fileName, fileSize, MAX_FILE_SIZE)

              val resolvedFileCursor =
                  context.contentResolver.query(processedFile.uri, null, null, null, null)
              // the converted file should be queryable; if it isn't, report a generic error
              if (resolvedFileCursor == null) {
                onProcessFileError(error = R.string.generic_error)
                viewState = StateError(intMessage = R.string.generic_error)
              } else {
                val fileSizeColumnIndex: Int = resolvedFileCursor.getColumnIndex(OpenableColumns.SIZE)
                resolvedFileCursor.moveToFirst()
                fileSize = resolvedFileCursor.getLong(fileSizeColumnIndex)
                resolvedFileCursor.close()
                if (fileSize > MAX_FILE_SIZE) {
                  viewState =
                      StateError(
                          intMessage = R.string.deposit_form_error_file_size,
                          data = MAX_FILE_SIZE_MO)
                  onProcessFileError(
                      error = R.string.deposit_form_error_file_size, maxFileSize = MAX_FILE_SIZE_MO)
                } else {
                  Timber.d(
                      "FileProcessorViewModel: initial fileSize = %d and fileName = %s",
                      fileSize, processedFile.fileName)
                  // The view state keeps the original display name, while the hook also gets the
                  // size read from the converted file.
                  viewState = StateSuccess(processedFile.copy(fileName = fileName))
                  onProcessFileSuccess(processedFile.copy(fileName = fileName, size = fileSize))
                }
              }
            } catch (e: IOException) {
              Timber.e(e)
              onProcessFileError(error = R.string.generic_error)
              viewState = StateError(intMessage = R.string.generic_error)
            }
          } else if (fileSize > MAX_FILE_SIZE && type == ProcessFileType.PDF) {
            viewState =
                StateError(
                    intMessage = R.string.deposit_form_error_file_size,
                    data = MAX_FILE_SIZE_MO)
            onProcessFileError(
                error = R.string.deposit_form_error_file_size, maxFileSize = MAX_FILE_SIZE_MO)
          } else {
            viewState = StateSuccess(processedFile.copy(fileName = fileName))
            onProcessFileSuccess(processedFile.copy(fileName = fileName))
          }
          Timber.d(
              "FileProcessorViewModel: finalFileSize = %d, filename = %s",
              fileSize, processedFile.fileName)
          // This is the one final state for the command; use closes the cursor once this block
          // ends.
          emitter.onNext(viewState)
        }
        emitter.onComplete()
      }
    }
  }

  /**
   * Forwards every state to fileViewState; postValue lets the value be set from any thread.
   */
  private inner class ProcessFileSubscriber : DisposableObserver<ViewState>() {
    override fun onComplete() {}

    override fun onNext(t: ViewState) {
      mutableFileViewState.postValue(t)
    }

    override fun onError(e: Throwable) {
      // Exceptions other than IOException thrown in processImage end up here; by Rx rules the
      // chain built in init stops after onError, so later nextImage calls emit nothing.
      mutableFileViewState.postValue(StateError(intMessage = R.string.medical_support_error))
    }
  }
}
