/*
 * Receives a long-pressed file and its adapter position from FileAdapter.
 */
package com.fenbelia.mygfp.app.deposit.common.documents.adapter

import com.fenbelia.mygfp.app.common.ProcessedFile

interface FileListener {
    fun onLongClick(appFile: ProcessedFile, position: Int)
}
