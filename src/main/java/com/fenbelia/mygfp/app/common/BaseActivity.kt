package com.fenbelia.mygfp.app.common

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.android.AppCompatActivityInjector
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

abstract class BaseActivity : BaseLanguageActivity(), AppCompatActivityInjector {
    override val injector = KodeinInjector()

    /**
     * factoryName is read while the base class is constructed, before subclass properties are
     * set, so it must not read subclass state.
     */
    private val factoryDelegate = injector.Instance(BaseActivityFactoryType(), factoryName)

    protected val factory: ViewModelProvider.Factory by factoryDelegate

    protected val scopeProvider by lazy {
        AndroidLifecycleScopeProvider.from(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so bindings are ready for anything the superclass's
        // onCreate triggers.
        initializeInjector()
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Injector is torn down before the superclass finishes destroying.
        destroyInjector()
        super.onDestroy()
    }

    abstract val factoryName: String
}
