// Kodein 4.1 keeps TypeReference internal; its public generic() builds the same token from the same class.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.fenbelia.mygfp.app.common

import androidx.lifecycle.ViewModelProvider
import com.github.salomonbrys.kodein.TypeReference

/**
 * A named subclass keeps the full generic type for the Kodein lookup.
 */
class BaseActivityFactoryType : TypeReference<ViewModelProvider.Factory>()
