/*
 * Shows a list of contracts grouped by string key. Each view state emitted by the view model sets
 * flags and data on the Epoxy controller and then asks it to rebuild. The activity supplies a
 * Kodein module that binds the view-model factory under its factoryName, so the view model gets
 * its two dependencies from the injected graph. Toolbar and system back presses go to the view
 * model; a Back command from the router then reaches the local navigator, which finishes the
 * activity.
 */
package com.fenbelia.mygfp.app.profile.contracts

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.data.model.contracts.Contract
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider

import kotlinx.android.synthetic.main.activity_affiliation_list.*

import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back

class ContractsListActivity : BaseActivity(), RouterProvider {
    private lateinit var controller: ContractListController
    private lateinit var viewModel: ContractListViewModel
    private val routerLocal: Router by instance()
    private val navigatorHolder: NavigatorHolder by instance()
    /**
     * Only Back is handled; any other router command does nothing here.
     */
    private val navigator: Navigator = Navigator {
        when (it) {
            is Back -> finish()
        }
    }

    override val router: Router
        get() = routerLocal

    override val factoryName: String
        get() = "contract_list"

    override fun provideOverridingModule(): Kodein.Module = Kodein.Module {
        bind<ViewModelProvider.Factory>(factoryName) with provider {
            ContractListViewModelFactory(
                instance(),
                instance()
            )
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_affiliation_list)
        viewModel =
            ViewModelProviders.of(this, factory).get(ContractListViewModel::class.java)
        toolbar.title = getString(R.string.contract_list_title)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener { viewModel.input.onBackPressed() }
        controller = ContractListController(
            View.OnClickListener {
                // The error flag is cleared before the retry so the next rebuild drops the error
                // view; `controller` is read at click time, after it has been assigned.
                controller.error = false
                viewModel.retry()
            }
        )
        with(recyclerView) {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            adapter = controller.adapter
        }
        viewModel.output.viewState.observe(this, Observer { viewState ->
            viewState ?: return@Observer

            handleViewState(viewState)
        })
    }

    private fun handleViewState(viewState: ViewState) {
        when (viewState) {
            is StateLoading -> {
                controller.loading = true
                controller.requestModelBuild()
            }
            is StateSuccess<*> -> {
                // Success data is taken as a map from group key to that group's contracts, and it
                // replaces the previous map.
                controller.mapContracts = viewState.data as Map<String, List<Contract>>
                controller.loading = false
                controller.requestModelBuild()
            }
            is StateError -> {
                // The last loaded map is kept, and the integer message is handed to the
                // controller.
                controller.error = true
                controller.loading = false
                controller.intError = viewState.intMessage
                controller.requestModelBuild()
            }

            else -> {}
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // The navigator is attached here and removed in onPause, so router commands act on this
        // activity only while it is resumed.
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    /**
     * super is not called, so the activity closes only when the view model's router issues Back.
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }
}
