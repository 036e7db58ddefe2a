/*
 * Lets a recovery list row report which recovery type was tapped.
 */
package com.fenbelia.mygfp.app.idrecovery

interface IntermediateRecoveryCallback {
    fun onRecoveryTypeSelected(type: RecoveryType)
}
