package com.fenbelia.mygfp.app.common

import androidx.lifecycle.ViewModelProvider

abstract class BaseFactoryFragment : BaseFragment() {

    /**
     * Evaluated during construction, so factoryName must not depend on subclass state.
     */
    private val factoryDelegate = injector.Instance(BaseFactoryFragmentFactoryType(), factoryName)

    protected val factory: ViewModelProvider.Factory by factoryDelegate

    abstract val factoryName: String
}
