/*
 * Shows hospitalization types for selection in a RecyclerView that a HospitalizationKindController
 * fills. The activity observes the view model's viewState, turns each state into controller flags
 * and asks for a model rebuild. Row taps, retry clicks and back presses are all passed to the view
 * model's input. Navigation then returns through the router: while the activity is resumed, the
 * attached navigator finishes on Back, or restarts at LoginActivity on a "login_screen" Replace.
 * The request code from the launching intent is handed to the view model factory.
 */
package com.fenbelia.mygfp.app.hospitalizationkind

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateError
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.login.LoginActivity
import com.fenbelia.mygfp.data.model.medicalrequest.HospitalizationType
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Replace

class HospitalizationKindActivity : BaseActivity(), RouterProvider {

    /**
     * Tag under which provideOverridingModule binds the view-model factory.
     */
    override val factoryName: String get() = "hospitalization_kind_screen"

    private lateinit var controller: HospitalizationKindController
    private lateinit var viewModel: HospitalizationKindViewModel
    private val routerLocal: Router by instance()
    private val navigatorHolder: NavigatorHolder by instance()

    override val router: Router get() = routerLocal

    /**
     * Handles only Back and a Replace to "login_screen"; any other command or screen key is
     * ignored.
     */
    private val navigator: Navigator = object : Navigator {
        override fun applyCommand(command: Command) {
            when (command) {
                is Back -> {
                    finish()
                }
                is Replace -> {

                    when (command.screenKey) {
                        "login_screen" -> {
                            val intent = Intent(this@HospitalizationKindActivity, LoginActivity::class.java).apply {
                                // CLEAR_TASK together with NEW_TASK empties the task's back stack,
                                // so login becomes its only screen and back cannot return here.
                                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            startActivity(intent)
                            finish()
                        }
                    }
                }
            }
        }
    }

    override fun provideOverridingModule() = Kodein.Module {
        bind<ViewModelProvider.Factory>(factoryName) with provider {
            // Falls back to 2 when the intent carries no request code, for example if it was not
            // built with newInstance.
            HospitalizationKindViewModelFactory(instance(), instance(), intent.getIntExtra(ARG_REQUEST_CODE, 2))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_type)

        viewModel = ViewModelProviders.of(this, factory).get(HospitalizationKindViewModel::class.java)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.apply {
            title = getString(R.string.title_hospitalisation_kind)
            navigationIcon = ContextCompat.getDrawable(this@HospitalizationKindActivity, R.drawable.ic_arrow_back)
        }
        // The toolbar arrow goes through the view model, like the hardware back key, instead of
        // finishing here.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            viewModel.input.onBackPressed()
        }

        controller = HospitalizationKindController(
                retry = View.OnClickListener {
                    controller.error = false
                    controller.requestModelBuild()
                    viewModel.input.retry()
                },
                callback = object : HospitalizationTypeCallback {
                    override fun onTypeSelected(type: HospitalizationType) {
                        viewModel.input.onTypeSelected(type)
                    }
                })
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerViewType)
        recyclerView.run {
            layoutManager = LinearLayoutManager(context)
            // Tells RecyclerView that adapter changes never resize the list view itself.
            setHasFixedSize(true)
            adapter = controller.adapter
        }
        viewModel.output.viewState.observe(this, Observer {
            // Null values are skipped, so the screen keeps its last state.
            it?.let { handleViewState(it) }
        })
    }

    /**
     * Sets only the flags each state needs, then rebuilds. An empty list sets showPlaceHolder and
     * leaves any earlier hospitalizationTypes in place, and nothing here sets showPlaceHolder back
     * to false.
     */
    private fun handleViewState(viewState: ViewState) {
        when (viewState) {
            is StateLoading -> {
                controller.loading = true
                controller.requestModelBuild()
            }
            is StateSuccess<*> -> {
                @Suppress("UNCHECKED_CAST")
                val types = viewState.data as List<HospitalizationType>
                if (types.isEmpty()) {
                    controller.showPlaceHolder = true
                } else {
                    controller.hospitalizationTypes = types
                }
                controller.loading = false
                controller.requestModelBuild()
            }
            is StateError -> {
                controller.error = true
                controller.loading = false
                // If intMessage is null, the controller shows its default error string.
                controller.intError = viewState.intMessage
                controller.requestModelBuild()
            }
            else -> {}
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // The navigator is attached only while the activity is resumed, so router commands sent at
        // other times are not applied here.
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        // The navigator is removed before super.onPause so that no command is applied while the
        // activity is pausing.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    /**
     * Does not call super, so the back key never finishes the activity directly; the view model
     * decides.
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }

    companion object {
        private const val ARG_REQUEST_CODE = "arg_request_code"
        /**
         * Builds the launch intent that carries the request code read in provideOverridingModule.
         */
        fun newInstance(context: Context, requestCode: Int) =
                Intent(context, HospitalizationKindActivity::class.java).apply {
                    putExtra(ARG_REQUEST_CODE, requestCode)
                }
    }
}
