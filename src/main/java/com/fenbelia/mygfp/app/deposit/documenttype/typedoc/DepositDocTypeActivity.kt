/*
 * Shows a list of TypeDoc entries and lets the user drill into the document types for one of them.
 * On creation it builds its view model through a Kodein-bound factory fed from the launching
 * intent, renders success states through the Epoxy controller and forwards taps to the view model.
 * The view model drives navigation through the Cicerone router: a Forward to the document-type
 * screen starts DepositDocumentTypeActivity with parameters filtered by the chosen TypeDoc, and
 * Back finishes. A DocumentType returned from that screen is stored by the result listener and
 * passed back to this screen's caller on the next resume.
 */
package com.fenbelia.mygfp.app.deposit.documenttype.typedoc

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.deposit.documenttype.DepositDocumentTypeActivity
import com.fenbelia.mygfp.data.model.form.DepositParam
import com.fenbelia.mygfp.data.model.form.DocumentType
import com.fenbelia.mygfp.data.model.form.TypeDoc
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider

import kotlinx.android.synthetic.main.activity_type.*

import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.result.ResultListener

class DepositDocTypeActivity : BaseActivity(), RouterProvider {

    private lateinit var controller: DepositDocTypeController
    private var documentType: DocumentType? = null
    private lateinit var viewModel: DepositDocTypeViewModel

    private val routerLocal: Router by instance()
    override val router: Router
        get() = routerLocal


    private val navigatorHolder: NavigatorHolder by instance()
    /**
     * Turns router commands into Android calls, and only gets them while attached between
     * onResumeFragments and onPause.
     */
    private val navigator = object : Navigator {
        override fun applyCommand(command: Command) {
            when (command) {
                is Back -> {
                    finish()
                }
                is Forward -> {
                    when (command.screenKey) {
                        "deposit_form_document_type_screen" -> {
                            // A Forward with any other payload or screen key is ignored.
                            if (command.transitionData is TypeDoc) {
                                val filleredDepositParam = viewModel.depositParamFilteredByDocType(command.transitionData as TypeDoc)

                                startActivity(
                                    DepositDocumentTypeActivity.newInstance(
                                        this@DepositDocTypeActivity,
                                        REQUEST_SUB_TYPE,
                                        filleredDepositParam,
                                        getString(R.string.deposit_form_document_type_title)
                                    )
                                )
                            }
                        }

                    }
                }
            }
        }
    }

    override val factoryName: String get() = "deposit_common_form_document_type_screen"

    override fun provideOverridingModule() = Kodein.Module {
        bind<ViewModelProvider.Factory>(factoryName) with provider {
            // Missing extras fall back to request code 2 and a default DepositParam, so the
            // factory always gets values.
            val requestCode = intent.getIntExtra(ARG_REQUEST_CODE, 2)
            val bundle = intent.getParcelableExtra<DepositParam?>(ARG_DATA) ?: DepositParam()
            DepositDocTypeViewModelFactory(instance(), requestCode, bundle)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_type)

        // The view model must exist before the toolbar, controller and listener below are set up,
        // since each of them calls into it.
        viewModel = ViewModelProviders
            .of(this, factory)
            .get(DepositDocTypeViewModel::class.java)

        toolbar.title = intent.getStringExtra(ARG_NAME)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)

        toolbar.setNavigationOnClickListener { viewModel.input.onBackPressed() }

        controller = DepositDocTypeController(object : DepositCommonDocumentTypeCallback {
            override fun onItemSelected(typeDoc: TypeDoc) {
                viewModel.input.onTypeDocSelected(typeDoc)
            }

        })

        recyclerViewType.layoutManager = LinearLayoutManager(recyclerViewType.context)
        recyclerViewType.setHasFixedSize(true)
        recyclerViewType.adapter = controller.adapter

        viewModel.output.viewState.observe(this, Observer {
            it?.let { handleViewState(it) }
        })

        // Results for REQUEST_SUB_TYPE arrive here. Only a non-null DocumentType is kept, and
        // nothing is sent on until resume.
        router.setResultListener(REQUEST_SUB_TYPE, object : ResultListener {
            override fun onResult(data: Any?) {
                if (data != null && data is DocumentType) {
                    documentType = data
                }
            }

        })
    }

    private fun handleViewState(viewState: ViewState) {
        when (viewState) {
            is StateSuccess<*> -> controller.setData(viewState.data as List<TypeDoc>)
            else -> {}
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // The navigator is attached before exitWithResult, so the Back command that follows can
        // reach it and finish this activity.
        navigatorHolder.setNavigator(navigator)
        // A document type chosen on the sub-screen is passed straight back to the caller
        if (documentType != null) {
            // The caller's request code falls back to 2, the same default as in the factory
            // binding.
            router.exitWithResult(intent.getIntExtra(ARG_REQUEST_CODE, 2), documentType)
        }
    }

    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    /**
     * System back goes through the view model instead of finishing directly, so it follows the
     * same route as the toolbar arrow.
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener set in onCreate, so the router keeps no reference to this activity.
        router.removeResultListener(REQUEST_SUB_TYPE)
    }

    companion object {
        const val REQUEST_SUB_TYPE = 20
        private const val ARG_REQUEST_CODE = "arg_request_code"
        private const val ARG_DATA = "arg_data"
        private const val ARG_NAME = "arg_name"

        /**
         * Packs the caller's request code, deposit parameters and toolbar title into the extras
         * read in provideOverridingModule and onCreate.
         */
        fun newInstance(context: Context, requestCode: Int, depositParam: DepositParam, name: String): Intent {
            val intent = Intent(context, DepositDocTypeActivity::class.java)
            intent.putExtra(ARG_REQUEST_CODE, requestCode)
            intent.putExtra(ARG_DATA, depositParam)
            intent.putExtra(ARG_NAME, name)
            return intent
        }
    }

}
