/*
 * Declares the deposit screen's commands: three pairs that open a camera, image or PDF source and
 * then accept the chosen URI, plus parameter reload, opening a form and sending all forms.
 */
package com.fenbelia.mygfp.app.deposit

import android.content.Context
import android.net.Uri

import com.fenbelia.mygfp.app.common.BaseViewModelInput
import com.fenbelia.mygfp.app.deposit.vo.DepositForm

interface DepositViewModelInput : BaseViewModelInput{
    fun takePicture(context: Context)
    fun onPictureSelected(context: Context, uri: Uri)
    fun takeImage()
    fun onImageSelected(context: Context, uri: Uri)

    fun takePdf()
    fun onPdfSelected(context: Context, uri: Uri)

    fun retry()

    fun goToDetail(depositForm: DepositForm)
    fun send()
}
