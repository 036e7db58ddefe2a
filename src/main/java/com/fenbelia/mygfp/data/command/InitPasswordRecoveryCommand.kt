/*
 * Immutable value pairing a login with an ssNumber.
 */
package com.fenbelia.mygfp.data.command

data class InitPasswordRecoveryCommand(val login: String, val ssNumber: String)
