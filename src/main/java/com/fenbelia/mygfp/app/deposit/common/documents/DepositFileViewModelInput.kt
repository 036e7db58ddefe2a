/*
 * Declares the document-picking actions: three ways to start a pick and three callbacks that
 * receive the chosen file's Uri with a Context.
 */
package com.fenbelia.mygfp.app.deposit.common.documents

import android.content.Context
import android.net.Uri

import com.fenbelia.mygfp.app.common.BaseViewModelInput

interface DepositFileViewModelInput : BaseViewModelInput {
    fun takePicture(context: Context)
    fun takeImage()
    fun takePdf()

    fun onPictureSelected(context: Context, uri: Uri)
    fun onImageSelected(context: Context, uri: Uri)
    fun onPdfSelected(context: Context, uri: Uri)
}
