package com.fenbelia.mygfp.app.common

import androidx.lifecycle.ViewModelProvider

abstract class BaseFactoryFragment : BaseFragment() {

    /**
     * Evaluated during construction, so getFactoryName() must not depend on subclass state.
     */
    private val factoryDelegate = injector.Instance(BaseFactoryFragmentFactoryType(), getFactoryName())

    protected val factory: ViewModelProvider.Factory by factoryDelegate

    abstract fun getFactoryName(): String
}
