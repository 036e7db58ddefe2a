/*
 * Callbacks the profile bottom sheet invokes when one of its edit options is tapped.
 */
package com.fenbelia.mygfp.app.profile

interface BottomProfileDialogListener {
    fun editAddress()
    fun editContact()
    fun editPassword()
}
