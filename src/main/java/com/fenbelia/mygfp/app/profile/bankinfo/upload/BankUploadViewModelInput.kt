/*
 * Defines what the upload screen can call: methods that open the camera, gallery or PDF screen,
 * callbacks for the chosen URI, and subjects for the IBAN, the document and the send event.
 */
package com.fenbelia.mygfp.app.profile.bankinfo.upload

import android.content.Context
import android.net.Uri
import com.fenbelia.mygfp.app.common.BaseViewModelInput
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

interface BankUploadViewModelInput : BaseViewModelInput {
    fun takePicture(context: Context)
    fun onPictureSelected(context: Context, uri: Uri)
    fun takeImage()
    fun onImageSelected(context: Context, uri: Uri)
    fun takePdf()
    fun onPdfSelected(context: Context, uri: Uri)
    fun goToBeneficiary()
    /**
     * iban and rib replay their latest value to new subscribers; send only passes events.
     */
    val iban : BehaviorSubject<String>
    val rib: BehaviorSubject<Uri>
    val send: PublishSubject<Unit>
}
