/*
 * Declares the file operations the form use case relies on: filling a chat form into a string,
 * saving downloaded response bodies to files, shrinking or converting picked images, creating a
 * temporary picture file and reading a file's metadata.
 */
package com.fenbelia.mygfp.domain.file

import android.net.Uri

import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.app.deposit.vo.FileData
import com.fenbelia.mygfp.data.command.ChatFormCommand
import com.memoizrlabs.retrooptional.Optional

import io.reactivex.Single

import java.io.File
import java.io.IOException

import okhttp3.ResponseBody

interface FileRepository {

    /**
     * Only the fill and save methods return Singles; the image and file helpers return their
     * results directly.
     */
    fun fillForm(command: ChatFormCommand, attachment: Uri? = null): Single<String>

    @Throws(IOException::class)
    fun saveTpCard(optionalCard: Optional<ResponseBody>): Single<Optional<File>>

    @Throws(IOException::class)
    fun saveMessage(optionalBody: Optional<ResponseBody>): Single<Optional<File>>

    @Throws(IOException::class)
    fun resizePictureIfNeeded(uri: Uri, currentSize: Long, maxSize: Long): Uri

    @Throws(IOException::class)
    fun convertImageToPdf(imgUri: Uri, fileName: String, fileSize: Long, maxFileSize: Long): ProcessedFile

    fun createTempFileForPicture(): File

    fun getFileInfo(uri: Uri): FileData?
}
