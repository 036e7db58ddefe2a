/*
 * Single shared loading state carrying no data.
 */
package com.fenbelia.mygfp.app

object StateLoading : ViewState()
