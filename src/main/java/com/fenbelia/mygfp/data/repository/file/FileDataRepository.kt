/*
 * Implements FileRepository with device storage and in-process PDF generation. Downloaded response
 * bodies become private PDFs in the files directory. Content URIs are read into Base64 payloads
 * under timestamped names. A photo becomes a one-page A4 PDF by undoing its EXIF rotation,
 * optionally downsampling it, and drawing it with rotateImage, resizePictureIfNeeded and
 * scaleImage in that order. fillForm renders a chat form as HTML in a WebView, prints it to PDF,
 * optionally appends an attachment PDF, and emits the result as Base64; generated files go to the
 * cache directory behind a fixed FileProvider authority.
 */
package com.fenbelia.mygfp.data.repository.file

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.print.PdfPrint
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.Base64
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import androidx.core.content.FileProvider

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.ProcessFileType
import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.app.deposit.vo.FileData
import com.fenbelia.mygfp.data.command.ChatFormCommand
import com.fenbelia.mygfp.domain.file.FileRepository
import com.memoizrlabs.retrooptional.Optional
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader

import io.reactivex.Single

import okhttp3.ResponseBody

import com.tom_roush.pdfbox.io.MemoryUsageSetting
import com.tom_roush.pdfbox.multipdf.PDFMergerUtility

import timber.log.Timber

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

import kotlin.io.copyTo
import kotlin.io.readBytes

class FileDataRepository(private val context: Context) : FileRepository {

    /**
     * Fixed names mean each new save replaces the previous file of the same kind in the files
     * directory.
     */
    private val tpCardFileName = "tp-card.pdf"
    private val messageFileName = "message.pdf"

    /**
     * The body is read and written when this method is called, not on subscription, because
     * decodeFile runs before Single.just receives its value.
     */
    override fun saveTpCard(optionalCard: Optional<ResponseBody>): Single<Optional<File>> {
        return if (optionalCard.isPresent) {
            Single.just(Optional.of(decodeFile(tpCardFileName, optionalCard)))
        } else {
            Single.just(Optional.empty())
        }
    }

    override fun saveMessage(optionalBody: Optional<ResponseBody>): Single<Optional<File>> {
        return if (optionalBody.isPresent) {
            Single.just(Optional.of(decodeFile(messageFileName, optionalBody)))
        } else {
            Single.just(Optional.empty())
        }
    }

    /**
     * Reads the whole body into memory with bytes(), writes it with MODE_PRIVATE so any earlier
     * file of that name is overwritten, and returns a File for the same path under filesDir.
     */
    private fun decodeFile(fileName: String, optionalBody: Optional<ResponseBody>): File {
        val fos = context.openFileOutput(fileName, Context.MODE_PRIVATE)
        fos.write(optionalBody.get().bytes())
        fos.flush()
        fos.close()
        return File(context.filesDir, fileName)
    }

    /**
     * Only builds a path and does not create the file; names resolve to the second, so two calls
     * within the same second return the same path.
     */
    override fun createTempFileForPicture(): File {
        val timeStamp: String = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.FRANCE).format(Date())
        return File(context.cacheDir, "img_${timeStamp}.jpg")
    }

    /**
     * Returns null when the resolver gives no cursor; otherwise it uses the first row, renames the
     * display name and reads as many bytes as the SIZE column reports.
     */
    override fun getFileInfo(uri: Uri): FileData? {
        var fileData: FileData? = null
        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->

            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
            cursor.moveToFirst()

            Timber.d("before changing fileName: %s", cursor.getString(nameIndex))
            val fileName = changeFileName(cursor.getString(nameIndex))
            Timber.d("after changing fileName: %s", fileName)
            Timber.d(cursor.getString(nameIndex))
            Timber.d(fileName)
            Timber.d("%d", cursor.getLong(sizeIndex))

            val fileDataAsBase64 = getFileDataAsBase64(uri, cursor.getLong(sizeIndex))

            fileData = FileData(fileName, fileDataAsBase64)
        }
        return fileData
    }

    /**
     * The extension is the text after the last dot, and matching is case-sensitive: "Scan.PDF"
     * gives extension "PDF" and thus the "img_" prefix, while a name with no dot keeps the whole
     * name as its extension.
     */
    private fun changeFileName(fileName: String) : String {
        val extension = fileName.substringAfterLast('.')
        val date : String = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.FRANCE).format(Date())
        val typeFile = when(extension) {
            "pdf" -> "fichier_"
            else -> "img_"
        }
        return typeFile + date + "."  + extension
    }

    /**
     * Reads in a loop because read may return fewer bytes than asked. The buffer is exactly size
     * bytes long, so a shorter stream leaves trailing zeros and a longer one is cut at size; a
     * null stream yields size zero bytes.
     */
    private fun getFileDataAsBase64(uri: Uri, size: Long): String {

        val inputStream = context.contentResolver.openInputStream(uri)
        var byteArray = ByteArray(size.toInt())
        var offset = 0
        while (inputStream != null && offset < byteArray.size) {
            val count = inputStream.read(byteArray, offset, byteArray.size - offset)
            if (count < 0) break
            offset += count
        }
        inputStream?.close()

        return Base64.encodeToString(byteArray, Base64.NO_WRAP)
    }

    /**
     * Compares sizes once and downsamples once: inSampleSize 2 halves each dimension, so a
     * 4000x3000 picture decodes at 2000x1500, then it is re-encoded as JPEG at quality 70 into a
     * new cache file. The result is not checked against maxSize again.
     */
    override fun resizePictureIfNeeded(uri: Uri, currentSize: Long, maxSize: Long) : Uri {
        if (currentSize > maxSize) {
            val inputStream = context.contentResolver.openInputStream(uri)
            val options = BitmapFactory.Options().apply { inSampleSize = 2 }
            val bitmapPicture: Bitmap? =  BitmapFactory.decodeStream(inputStream, null, options)
            val pictureFile = createTempFileForPicture()
            // This local shadows the parameter, so the larger-file branch returns the new cache
            // file's content URI and the other branch returns the input unchanged.
            val uri = FileProvider.getUriForFile(context, "fr.gan.gansante.fileprovider", pictureFile)
            val os: OutputStream? = context.contentResolver.openOutputStream(uri)
            bitmapPicture?.compress(Bitmap.CompressFormat.JPEG, 70, os)
            os?.flush()
            os?.close()
            inputStream?.close()
            return uri
        }
        return uri
    }

    override fun convertImageToPdf(imgUri: Uri, fileName: String, fileSize: Long,  maxFileSize: Long): ProcessedFile {

        // PDFBox on Android needs its resources loaded from the Context before any document is
        // built.
        PDFBoxResourceLoader.init(context)

        // Keeps only the text before the first dot, e.g. "photo.v2.jpg" becomes "photo".
        var fileNameWithoutExtension = fileName.split(".").first()

        var doc = PDDocument()
        val pdPageA4 = PDPage(PDRectangle.A4)

        doc.addPage(pdPageA4)

        var inputStream = context.contentResolver.openInputStream(imgUri)

        // Reading EXIF from a stream needs API 24 or later; older versions read from the URI path,
        // which works only for URIs whose path is a real file path.
        val exif = if (Build.VERSION.SDK_INT > 23) {
            ExifInterface(inputStream!!)
        } else {
            ExifInterface(imgUri.path!!)
        }

        inputStream?.close()

        val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL)

        // Only the three plain rotations are undone; mirrored, transposed and normal orientations
        // pass the original URI through.
        val imgUriRotated = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> context.rotateImage(imgUri, 90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> context.rotateImage(imgUri, 180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> context.rotateImage(imgUri, 270f)
            else -> imgUri
        }

        // The decision uses the size of the original file, not that of the rotated copy, which is
        // re-encoded at quality 70.
        inputStream = if(fileSize > maxFileSize) {
            val uriResizedImage = resizePictureIfNeeded(imgUriRotated, fileSize, maxFileSize)
            context.contentResolver.openInputStream(uriResizedImage)
        } else {
            context.contentResolver.openInputStream(imgUriRotated)
        }


        // With no stream the page stays blank but the document is still saved.
        inputStream?.let {
            doc = scaleImage(it, doc, pdPageA4)
        }

        // File.createTempFile rejects prefixes shorter than three characters, so "a" is padded to
        // "a__"; random characters are added, so the PDF name differs from the input name.
        val pdfFile = File.createTempFile(fileNameWithoutExtension.padEnd(3, '_'), ".pdf", context.cacheDir)

        val uri = FileProvider.getUriForFile(context, "fr.gan.gansante.fileprovider", pdfFile)
        val os: OutputStream? = context.contentResolver.openOutputStream(uri)

        doc.save(os)
        doc.close()

        os?.flush()
        os?.close()

        inputStream?.close()

        // Reports the generated PDF's name and URI alongside the original file size and original
        // image URI, not the rotated or resized ones.
        return ProcessedFile(pdfFile.name, uri, ProcessFileType.PDF, fileSize, imgUri)

    }

    /**
     * Decodes the full bitmap, rotates it and writes a quality-70 JPEG to a new cache file. A
     * write error is only logged, and the file URI is still returned, pointing at a possibly empty
     * file.
     */
    fun Context.rotateImage(imageUri: Uri, angle: Float): Uri {
        val rotatedImage = File.createTempFile("rotated ${UUID.randomUUID()}", ".pdf", context.cacheDir)
        val source = MediaStore.Images.Media.getBitmap(contentResolver, imageUri).rotatedBy(angle)
        try {
            val os: OutputStream? = contentResolver.openOutputStream(Uri.fromFile(rotatedImage))
            source.compress(Bitmap.CompressFormat.JPEG, 70, os)
            os?.flush()
            os?.close()
        } catch (e: Exception) {
            Timber.e(e)
        }
        return Uri.fromFile(rotatedImage)
    }


    /**
     * With filtering on, a 90 or 270 degree turn swaps the output's width and height, e.g.
     * 4000x3000 becomes 3000x4000.
     */
    infix fun Bitmap.rotatedBy(angle: Float): Bitmap {
        val matrix = Matrix().apply { postRotate(angle) }
        return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
    }

    /**
     * Fits the JPEG into a 595.44 x 841.68 point box less margins (555.44 x 807.68) using the
     * smaller scale ratio. A 1000x2000 image gives ratios 0.555 and 0.404, draws at 403.84x807.68,
     * and is placed 95.8 points from the left and 7 points from the bottom.
     */
    private fun scaleImage(inputStream: InputStream, doc: PDDocument, page: PDPage): PDDocument {

        // JPEGFactory expects JPEG bytes; this consumes the stream, which the caller closes.
        val ximage: PDImageXObject = JPEGFactory.createFromStream(doc, inputStream)

        val contents = PDPageContentStream(doc, page)

        val mediaBox = PDRectangle(595.44006f, 841.68f)

        val pgWidth: Float = mediaBox.width
        val pgHeight: Float = mediaBox.height

        val margin = 20f
        val headerMargin = 17f

        val maxWidth = pgWidth - margin * 2
        val maxHeight = pgHeight - headerMargin * 2

        // Fit the image inside the available area, keeping its aspect ratio
        val widthRatio = maxWidth / ximage.width
        val heightRatio = maxHeight / ximage.height
        var ratio = widthRatio

        if (widthRatio > heightRatio) {
            ratio = heightRatio
        }

        val pdfWidth: Float = ximage.width * ratio
        val pdfHeigth: Float = ximage.height * ratio
        val marginHor: Float = (pgWidth - pdfWidth) / 2

        // Centered horizontally, anchored near the top of the page
        contents.drawImage(ximage, marginHor, 814.68f - pdfHeigth, pdfWidth, pdfHeigth)
        // The content stream must be closed before the document is saved, or the drawing is not
        // written to the page.
        contents.close()

        return doc
    }


    /**
     * The create block builds a WebView, so subscribing must happen on the main thread. From, to,
     * subject and message have angle brackets escaped and message newlines become line breaks,
     * while the date is inserted as given. The final step Base64-encodes the chosen PDF without
     * line wrapping.
     */
    override fun fillForm(command: ChatFormCommand, attachmentUri: Uri?): Single<String> {
        return Single.create<PrintDocumentAdapter> { emitter ->

            val html = """
                            <table style="width:596px;">
                                <tr>
                                    <td style="text-align:right;font-size:12px;width:100px;">${context.getString(R.string.messaging_email_pdf)}</td>
                                    <td style="font-weight:bold;font-size:12px;word-break:break-all;">${command.from.replace("<", "&lt;").replace(">", "&gt;")}</td>
                                </tr>
                                <tr>
                                    <td style="text-align:right;font-size:12px;width:100px;">${context.getString(R.string.messaging_recipient_pdf)}</td>
                                    <td style="font-weight:bold;font-size:12px;word-break:break-all;">${command.to.replace("<", "&lt;").replace(">", "&gt;")}</td>
                                </tr>
                                <tr>
                                    <td style="text-align:right;font-size:12px;width:100px;">${context.getString(R.string.messaging_date_pdf)}</td>
                                    <td style="font-weight:bold;font-size:12px;word-break:break-all;">${command.date}</td>
                                </tr>
                                <tr>
                                    <td style="text-align:right;font-size:12px;width:100px;">${context.getString(R.string.messaging_subject_pdf)}</td>
                                    <td style="font-weight:bold;font-size:12px;word-break:break-all;">${command.subject.replace("<", "&lt;").replace(">", "&gt;")}</td>
                                </tr>
                            </table>
                            <p style="font-size:12px;word-break:break-all;">
                                ${command.message.replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br/>")}
                            </p>
                        """.trimIndent()

            val webView = WebView(context)
            webView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            webView.webViewClient = object : WebViewClient() {
                // Emits only once the HTML has loaded, since a print adapter made earlier would
                // print an empty page.
                override fun onPageFinished(view: WebView, url: String?) {
                    val jobName = view.context.getString(R.string.app_name) + " Document"
                    val printAdapter = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        webView.createPrintDocumentAdapter(jobName)
                    } else {
                        @Suppress("DEPRECATION")
                        webView.createPrintDocumentAdapter()
                    }
                    emitter.onSuccess(printAdapter)
                }
            }
            // With a null base URL the markup is loaded as inline data; the charset is declared
            // inside the MIME type.
            webView.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "UFT-8", null)
        }
            .flatMap { printAdapter ->
                val pdfPrintAtts = PrintAttributes.Builder()
                    .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                    .setResolution(PrintAttributes.Resolution("pdf", "pdf", 596, 842))
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                    .build()

                val outFile = File.createTempFile(UUID.randomUUID().toString(), ".pdf", context.cacheDir)
                val print = PdfPrint(pdfPrintAtts)

                print.print(printAdapter, outFile)
                .map { file: File ->
                    if (attachmentUri != null) {
                        // Copies the attachment into a cache file, then merges the form PDF first
                        // and the attachment after it into a third file. If the attachment cannot
                        // be opened, the form PDF alone is used.
                        try {
                            val pictureBufferPdf = context.contentResolver.openInputStream(attachmentUri)
                            val pdfResume = File.createTempFile("attachment ${UUID.randomUUID()}", ".pdf", context.cacheDir)
                            val pdfMerged = File.createTempFile("merged ${UUID.randomUUID()}", ".pdf", context.cacheDir)
                            FileOutputStream(pdfResume).use { os ->
                                pictureBufferPdf?.use { it.copyTo(os) }
                            }
                            val utility = PDFMergerUtility()
                            utility.destinationStream = FileOutputStream(pdfMerged)
                            utility.addSource(file)
                            utility.addSource(pdfResume)
                            // Buffers the merge in temporary files instead of main memory, which
                            // keeps large attachments off the heap.
                            utility.mergeDocuments(MemoryUsageSetting.setupTempFileOnly())
                            pdfMerged
                        } catch (fileNotFoundException: FileNotFoundException) {
                            file
                        }
                    } else {
                        file
                    }
                }
            }
            .map { file -> Base64.encodeToString(file.readBytes(), Base64.NO_WRAP) }
    }
}
