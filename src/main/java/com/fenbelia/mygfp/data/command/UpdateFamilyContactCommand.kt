/*
 * Carries a family contact update: a required phone number, optional mobile number and email.
 */
package com.fenbelia.mygfp.data.command

data class UpdateFamilyContactCommand(val phoneNumber: String,
                                      val mobileNumber: String?,
                                      val email: String?)
