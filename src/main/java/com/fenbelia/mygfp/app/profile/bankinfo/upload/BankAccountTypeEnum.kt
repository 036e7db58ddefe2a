/*
 * Account types for a bank form; only COTISATION changes the BankForm flags.
 */
package com.fenbelia.mygfp.app.profile.bankinfo.upload

import java.io.Serializable

enum class BankAccountTypeEnum : Serializable {

    COTISATION,
    PRESTATION,
    OTHER

}
