/*
 * A plain class, so equality is by identity, not by its field values.
 */
package com.fenbelia.mygfp.app.deposit.vo

class FileData(val fileName: String, val base64: String)
