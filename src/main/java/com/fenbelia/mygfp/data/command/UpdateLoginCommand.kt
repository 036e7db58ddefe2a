/*
 * Carries the new login value for a login update.
 */
package com.fenbelia.mygfp.data.command

data class UpdateLoginCommand(val login: String)
