/*
 * Lets the user pick one of two request types and returns the choice through the Cicerone router.
 * The intent's request code reaches TypeViewModel through a factory bound in an overriding Kodein
 * module. The view model's StateSuccess rows feed a SimpleListController, and a tapped row becomes
 * a ContactType handed back to the view model. Back navigation reaches this activity as a Back
 * command that the local navigator turns into finish().
 */
package com.fenbelia.mygfp.app.type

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
import com.fenbelia.mygfp.app.simplelist.SimpleListCallback
import com.fenbelia.mygfp.app.simplelist.SimpleListController
import com.fenbelia.mygfp.app.simplelist.SimpleListVo
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider

import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command

/**
 * Type request activity.
 */
class TypeActivity : BaseActivity(), RouterProvider {
    /**
     * Tag under which the overriding module binds the view-model factory.
     */
    override val factoryName: String
        get() = "message_type_screen"

    companion object {
        private const val ARG_REQUEST_CODE = "arg_request_code"

        /**
         * Builds the launching intent; the request code is passed on to the view model and used as
         * the result code when a type is chosen.
         */
        fun newInstance(context: Context, requestCode: Int): Intent {
            val intent = Intent(context, TypeActivity::class.java)
            intent.putExtra(ARG_REQUEST_CODE, requestCode)
            return intent
        }
    }

    override fun provideOverridingModule() = Kodein.Module {
        bind<ViewModelProvider.Factory>(tag = factoryName) with provider {
            val router = instance<Router>()
            // If the extra is missing, 6 is used as the request code.
            val requestCode = intent.getIntExtra(ARG_REQUEST_CODE, 6)
            TypeViewModelFactory(router, requestCode)
        }
    }

    private lateinit var controller: SimpleListController
    private lateinit var viewModel: TypeViewModel

    private val routerLocal: Router by instance()
    private val navigatorHolder: NavigatorHolder by instance()

    override val router: Router
        get() = routerLocal

    /**
     * Only Back is handled, by finishing; any other command is ignored.
     */
    private val navigator = object : Navigator {
        override fun applyCommand(command: Command) {
            when (command) {
                is Back -> finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_type)

        viewModel = ViewModelProviders.of(this, factory).get(TypeViewModel::class.java)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.title_request_type)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        // The toolbar arrow takes the same route as the system back key.
        toolbar.setNavigationOnClickListener { viewModel.onBackPressed() }

        controller = SimpleListController(object : SimpleListCallback {
            override fun onItemSelected(simpleListVo: SimpleListVo) {
                // Rows are told apart by their label resource: request_type_request maps to the
                // request key and every other label maps to the claim key. For example, tapping
                // the claim row gives ContactType(claim text, claim key text).
                val vo = when (simpleListVo.label) {
                    R.string.request_type_request -> {
                        ContactType(
                            getString(simpleListVo.label),
                            getString(R.string.request_type_request_cap)
                        )
                    }
                    else -> {
                        ContactType(
                            getString(simpleListVo.label),
                            getString(R.string.request_type_claim_cap)
                        )
                    }
                }
                // The view model exits with this value as the result for the launching request
                // code.
                viewModel.onTypeSelected(vo)
            }
        })

        val recyclerViewType = findViewById<RecyclerView>(R.id.recyclerViewType)
        recyclerViewType.layoutManager = LinearLayoutManager(recyclerViewType.context)
        recyclerViewType.setHasFixedSize(true)
        recyclerViewType.adapter = controller.adapter

        // Null emissions are ignored.
        viewModel.output.viewState.observe(this, Observer { it?.apply { handleViewState(this) } })
    }

    private fun handleViewState(viewState: ViewState) {
        when (viewState) {
            is StateSuccess<*> -> @Suppress("UNCHECKED_CAST")
            // The cast is unchecked; the view model's success state carries a List<SimpleListVo>.
            // Other states leave the list unchanged.
            controller.setData(viewState.data as List<SimpleListVo>)
            else -> {}
        }
    }

    /**
     * The navigator is attached only between onResumeFragments and onPause, so router commands are
     * applied here only while the activity is resumed.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    /**
     * super is not called; back goes through the view model so that the router decides when the
     * activity finishes.
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }

}
