package com.fenbelia.mygfp.app.common

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import androidx.recyclerview.widget.DiffUtil

import kotlinx.android.parcel.Parcelize

/**
 * Representation of file user was uploaded.
 * @see [uri] - file URI.
 * @see [type] - type of file.
 * @see [size] - size in bytes.
 * @see [originalUri] - original URI of the file.
 */
@Parcelize
data class ProcessedFile(
        val fileName: String,
        val uri: Uri,
        val type: ProcessFileType,
        val size: Long,
        val originalUri: Uri
) : Parcelable {
    companion object {
        /**
         * Both callbacks compare all five fields, so any change makes a file count as a different
         * item and it is replaced rather than updated in place.
         */
        val DIFF_CALLBACK: DiffUtil.ItemCallback<ProcessedFile> = object : DiffUtil.ItemCallback<ProcessedFile>() {
            override fun areItemsTheSame(oldItem: ProcessedFile, newItem: ProcessedFile) = oldItem == newItem
            override fun areContentsTheSame(oldItem: ProcessedFile, newItem: ProcessedFile) = oldItem == newItem
        }
    }
}
