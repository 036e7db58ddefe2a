/*
 * Immutable pair of a token and a password value.
 */
package com.fenbelia.mygfp.data.command

data class PasswordRecoveryCommand(val token: String, val password: String)
