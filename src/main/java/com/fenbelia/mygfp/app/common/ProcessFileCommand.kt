/*
 * Input to nextImage: the file URI, its kind, and the Context whose content resolver queries it.
 */
package com.fenbelia.mygfp.app.common

import android.content.Context
import android.net.Uri

data class ProcessFileCommand(
  val context: Context,
  val uri: Uri,
  val type: ProcessFileType
)
