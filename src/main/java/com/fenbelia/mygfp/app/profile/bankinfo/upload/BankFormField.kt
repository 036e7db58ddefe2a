/*
 * Snapshot of the upload form: document URI, IBAN and account type.
 */
package com.fenbelia.mygfp.app.profile.bankinfo.upload

import android.net.Uri

data class BankFormField(val uri: Uri, val iban: String, val typeEnum: BankAccountTypeEnum)
