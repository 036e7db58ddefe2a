/*
 * Holds one snapshot of both password fields, built on each change.
 */
package com.fenbelia.mygfp.app.idrecovery.passwordrecovery

class PasswordRecoveryForm(val password:String,
                           val repeatPassword:String)
