/*
 * Declares three constants, one each for phone, mobile and email contact entries.
 */
package com.fenbelia.mygfp.app.profile.contact

enum class EditContactFormField{
    PHONENUMBER,
    MOBILENUMBER,
    EMAIL
}
