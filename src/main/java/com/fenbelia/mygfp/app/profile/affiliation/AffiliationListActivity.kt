/*
 * Hosts the affiliation list screen. It gets AffiliationListViewModel through a factory bound in
 * its own Kodein module, feeds the view model's states into an AffiliationController and shows the
 * resulting rows in a RecyclerView. Loading, success and error states each set controller fields
 * and then request a model build. Toolbar and system back presses go to the view model's input,
 * and a Back command from the router reaches this activity through the navigator, which finishes
 * it.
 */
package com.fenbelia.mygfp.app.profile.affiliation

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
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
import com.fenbelia.mygfp.data.model.affiliation.Affiliation
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import kotlinx.android.synthetic.main.activity_affiliation_list.*
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command

class AffiliationListActivity :
    BaseActivity(),
    RouterProvider {

    private val routerLocal by instance<Router>()
    private val navigatorHolder by instance<NavigatorHolder>()

    private lateinit var viewModel: AffiliationListViewModel
    private lateinit var controller: AffiliationController

    override val factoryName: String get() = "affiliation_screen"

    /**
     * Binds the view model factory under the tag given by factoryName, with both constructor
     * arguments resolved from Kodein.
     */
    override fun provideOverridingModule() = Kodein.Module {
        bind<ViewModelProvider.Factory>(tag = factoryName) with provider {
            AffiliationListViewModelFactory(
                instance(),
                instance()
            )
        }
    }

    /**
     * Handles only Back, by finishing the activity; any other command is ignored.
     */
    private val navigator = object : Navigator {
        override fun applyCommand(command: Command) {
            when (command) {
                is Back -> finish()
            }
        }
    }

    override val router: Router get() = routerLocal

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_affiliation_list)
        // Obtained through ViewModelProviders, so the same view model instance survives
        // configuration changes of this activity.
        viewModel = ViewModelProviders.of(
            this@AffiliationListActivity,
            factory
        ).get(AffiliationListViewModel::class.java)

        toolbar.title = getString(R.string.affiliation_list_title)
        toolbar.navigationIcon = ContextCompat.getDrawable(this@AffiliationListActivity, R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener { viewModel.input.onBackPressed() }

        // The click clears the error flag before asking the view model to reload, so the next
        // build drops the error row. The lambda reads controller only when clicked, after it has
        // been assigned.
        controller = AffiliationController(View.OnClickListener {
            controller.error = false
            viewModel.retry()
        })

        with(recyclerView) {
            layoutManager = LinearLayoutManager(this.context)
            setHasFixedSize(true)
            adapter = controller.adapter

        }

        // Null states are skipped.
        viewModel.output.viewState.observe(this) {
            if (it != null) {
                handleViewState(it)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun handleViewState(viewState: ViewState) {
        if (viewState is StateLoading) {
            controller.loading = true
            controller.requestModelBuild()
        } else if (viewState is StateSuccess<*>) {
            // The unchecked cast expects success data to map group titles to affiliation lists;
            // data that is not a Map fails here with ClassCastException.
            val map = viewState.data as Map<String, List<Affiliation>>
            controller.mapAffiliation = map
            controller.loading = false
            controller.requestModelBuild()
        } else if (viewState is StateError) {
            // Later states do not reset error; only the retry click clears it.
            controller.error = true
            controller.loading = false
            controller.intError = viewState.intMessage
            controller.requestModelBuild()
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Attached here and removed in onPause, so router commands reach this activity only while
        // it is resumed.
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    /**
     * Does not call super; leaving the screen depends on the view model sending Back through the
     * router.
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }
}
