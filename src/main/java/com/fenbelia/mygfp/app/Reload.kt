/*
 * Singleton view state with no data; every reference is the same instance.
 */
package com.fenbelia.mygfp.app

object Reload : ViewState()
