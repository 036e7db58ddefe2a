/*
 * Kind of picked file: PICTURE and IMAGE are converted to PDF, and only PDF is size-checked
 * directly.
 */
package com.fenbelia.mygfp.app.common

enum class ProcessFileType {
  PICTURE, IMAGE, PDF, OTHER
}
