/*
 * Wraps a throwable raised before any HTTP response exists as a data value.
 */
package com.fenbelia.mygfp.data.error

data class ThrowableError(val throwable: Throwable)
