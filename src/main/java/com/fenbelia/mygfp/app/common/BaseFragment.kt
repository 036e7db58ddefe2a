/*
 * Base fragment that sets up Kodein injection, an AutoDispose scope tied to its lifecycle and a
 * lazily started background Handler. The injector is initialized before super.onCreate and
 * destroyed in onDestroy, which also quits the background looper.
 */
package com.fenbelia.mygfp.app.common

import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import androidx.fragment.app.Fragment
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.android.SupportFragmentInjector
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

abstract class BaseFragment : Fragment(), SupportFragmentInjector {
    companion object {
        const val EXTRA_NAME = "extra_name"
    }

    override val injector = KodeinInjector()

    protected val scopeProvider by lazy {
        AndroidLifecycleScopeProvider.from(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        initializeInjector()
        super.onCreate(savedInstanceState)
    }

    private var handler: Handler? = null

    /**
     * Starts one HandlerThread on first access and reuses it; once onDestroy clears the field, the
     * next access starts a new thread.
     */
    protected val handlerThreadHandler: Handler
        get() {
            if (handler == null) {
                val thread = HandlerThread("fonts")
                thread.start()
                handler = Handler(thread.looper)
            }
            return handler!!
        }

    override fun onDestroy() {
        destroyInjector()
        handler?.looper?.quit()
        handler = null
        super.onDestroy()
    }

    /**
     * Returns the EXTRA_NAME argument, or an empty string when there are no arguments or the key
     * is absent.
     */
    protected fun getContainerName(): String {
        arguments?.let {
            it.getString(EXTRA_NAME)?.let {
                return it
            }
        }
        return ""
    }
}
