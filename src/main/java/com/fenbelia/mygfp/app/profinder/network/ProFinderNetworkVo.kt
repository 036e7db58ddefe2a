/*
 * Parcelable value pairing an optional network URL with a drawable icon resource.
 */
package com.fenbelia.mygfp.app.profinder.network

import android.os.Parcelable
import androidx.annotation.DrawableRes
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProFinderNetworkVo(
    val url: String?,
    @DrawableRes val icon: Int
) : Parcelable
