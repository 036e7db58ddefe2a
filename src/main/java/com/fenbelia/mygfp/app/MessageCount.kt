/*
 * View state carrying a message count; data-class equality compares the count.
 */
package com.fenbelia.mygfp.app

data class MessageCount(val count: Int) : ViewState()
