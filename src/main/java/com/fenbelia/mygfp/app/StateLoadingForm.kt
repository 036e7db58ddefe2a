/*
 * Form loading state that may carry typed data, which is null by default.
 */
package com.fenbelia.mygfp.app

data class StateLoadingForm<T>(val data: T? = null) : ViewState()
