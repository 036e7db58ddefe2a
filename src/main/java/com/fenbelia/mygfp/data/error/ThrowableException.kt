/*
 * Throwable carrying a ThrowableError for errors that arrive without an HTTP response.
 */
package com.fenbelia.mygfp.data.error

class ThrowableException(val throwableError: ThrowableError):Throwable()
