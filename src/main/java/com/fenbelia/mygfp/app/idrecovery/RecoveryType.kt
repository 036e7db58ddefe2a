/*
 * Fixed set of recovery choices, each pairing an icon drawable with the label string that its list
 * row displays.
 */
package com.fenbelia.mygfp.app.idrecovery

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fenbelia.mygfp.R

sealed class RecoveryType(
        @DrawableRes val icon: Int,
        @StringRes val label: Int
) {
    object Password : RecoveryType(
            R.drawable.ic_lock,
            R.string.password_recovery_group
    )

    object ID : RecoveryType(
            R.drawable.ic_user, R.string.Id_recovery
    )
}
