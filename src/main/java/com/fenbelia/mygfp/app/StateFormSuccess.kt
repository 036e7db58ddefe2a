/*
 * Single shared form-success state; every use is the same instance.
 */
package com.fenbelia.mygfp.app

object StateFormSuccess : ViewState()
