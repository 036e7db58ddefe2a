package com.fenbelia.mygfp.app.common

import androidx.lifecycle.ViewModelProvider
import com.github.salomonbrys.kodein.TypeReference

/**
 * A named subclass keeps the full generic type for the Kodein lookup.
 */
class BaseActivityFactoryType : TypeReference<ViewModelProvider.Factory>()
