/*
 * Shows a list of deposit document types to pick from and returns the chosen one through the
 * Cicerone router. The launching intent carries a request code, a DepositParam and a toolbar
 * title, and the overriding Kodein module turns these into the view model factory. The view model
 * publishes the list as a StateSuccess, and the observer passes it to the Epoxy controller. A tap
 * on a row goes back to the view model. Back presses from the system or the toolbar also go to the
 * view model, and the activity only finishes when a Back command reaches its navigator.
 */
package com.fenbelia.mygfp.app.deposit.documenttype

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.data.model.form.DepositParam
import com.fenbelia.mygfp.data.model.form.DocumentType
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command

class DepositDocumentTypeActivity : BaseActivity(), RouterProvider {

    override fun provideOverridingModule(): Kodein.Module {
        return Kodein.Module(allowSilentOverride = false) {
            // Bound as a provider, so each lookup builds a new factory from the current intent
            // extras.
            bind<ViewModelProvider.Factory>(factoryName) with provider {
                val router: Router = kodein.instance()
                // With no extra, the code defaults to 2, which the view model maps to
                // depositParam.documentType.
                val requestCode = intent.getIntExtra(ARG_REQUEST_CODE, 2)
                val depositParam = intent.getParcelableExtra<DepositParam>(ARG_DATA) ?: DepositParam()
                DepositDocumentTypeViewModelFactory(router, requestCode, depositParam)
            }
        }
    }

    private val routerLocal: Router by injector.instance()
    private val navigatorHolder: NavigatorHolder by injector.instance()
    /**
     * Only Back is handled, by finishing; every other command is ignored on this screen.
     */
    private val navigator = object : Navigator {
        override fun applyCommand(command: Command) {
            when (command) {
                is Back -> {
                    finish()
                }
            }
        }
    }

    private lateinit var viewModel: DepositDocumentTypeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_type)
        viewModel = ViewModelProviders.of(this, factory).get(DepositDocumentTypeViewModel::class.java)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = intent.getStringExtra(ARG_NAME)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            viewModel.input.onBackPressed()
        }

        // Created before the observer is registered, because handleViewState writes to this
        // lateinit field.
        controller = DepositDocumentTypeController(object : DepositDocumentTypeCallback {
            override fun onItemSelected(documentType: DocumentType) {
                viewModel.input.onDocumentTypeSelected(documentType)
            }

        })

        findViewById<RecyclerView>(R.id.recyclerViewType).let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.setHasFixedSize(true)
            it.adapter = controller.adapter
        }

        viewModel.output.viewState.observe(this, Observer {
            it ?: return@Observer
            handleViewState(it)
        })
    }

    private fun handleViewState(viewState: ViewState) {
        // The cast holds because the view model maps its list straight into StateSuccess; other
        // states leave the list unchanged.
        when (viewState) {
            is StateSuccess<*> -> {
                @Suppress("UNCHECKED_CAST")
                controller.setData(viewState.data as List<DocumentType>)
            }
            else -> {}
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Attached only while resumed; Cicerone keeps commands sent in between and applies them
        // once a navigator is set again.
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onBackPressed() {
        // super is not called, so the screen closes only when the router's Back command reaches
        // the navigator.
        viewModel.input.onBackPressed()
    }

    override val router: Router get() = routerLocal

    override val factoryName: String get() = "deposit_form_document_type_screen"

    companion object {
        private const val ARG_REQUEST_CODE = "arg_request_code"
        private const val ARG_DATA = "arg_data"
        private const val ARG_NAME = "arg_name"

        /**
         * requestCode both picks the list shown and becomes the result code when a type is chosen.
         */
        fun newInstance(context: Context, requestCode: Int, depositParam: DepositParam, name: String): Intent {
            val intent = Intent(context, DepositDocumentTypeActivity::class.java)
            intent.putExtra(ARG_REQUEST_CODE, requestCode)
            intent.putExtra(ARG_DATA, depositParam)
            intent.putExtra(ARG_NAME, name)
            return intent
        }
    }

    private lateinit var controller: DepositDocumentTypeController
}
