/*
 * Converts a User into the display model for the insured profile. It formats the name, birth date
 * and social number, and copies the insurance, address and contact fields across.
 */
package com.fenbelia.mygfp.app.profile.mapper

import android.content.Context
import com.fenbelia.mygfp.app.Mapper
import com.fenbelia.mygfp.app.profile.model.InsuredViewModel
import com.fenbelia.mygfp.app.toSocialNumber
import com.fenbelia.mygfp.data.model.user.User
import com.fenbelia.mygfp.toBirthDate

class InsuredViewModelMapper(private val context: Context?): Mapper<User, InsuredViewModel> {

    override fun mapObject(from: User): InsuredViewModel {
        // Each name keeps its first character as is and lowercases the rest, so "DUPONT" becomes
        // "Dupont". Without a context, the birth date stays null.
        return InsuredViewModel(
            from.firstName.substring(0,1) + from.firstName.substring(1, from.firstName.length).toLowerCase() + " " + from.lastName.substring(0,1) + from.lastName.substring(1, from.lastName.length).toLowerCase(),
            context?.run { from.birthDate?.toBirthDate(this) },
            from.socialNumber.toSocialNumber(from.socialKeyNumber),
            from.codeCaisse, from.codeRegime, from.address, from.userContact?.email,
            from.userContact?.phoneNumber, from.userContact?.mobileNumber, from.teleTransmission
        )
    }

}
