/*
 * Callback that login rows use to report which login string was tapped.
 */
package com.fenbelia.mygfp.app.registration.validation.id

interface LoginCallback {

    fun onItemSelected(login : String)
}
