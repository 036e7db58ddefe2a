/*
 * Pairs each validation type with the string resource id held in value.
 */
package com.fenbelia.mygfp.app

import com.fenbelia.mygfp.R

enum class ValidationType(val value: Int) {
    PAPER(R.string.validation_type_paper),
    MAIL(R.string.validation_type_mail)
}
