/*
 * Shows the logins passed in the launching intent as a tappable list so the user can pick one.
 * Intent extras feed the view model factory bound in provideOverridingModule, and the view model's
 * viewStateId stream drives the progress bar, the list contents and an error dialog. Row taps go
 * to onIdSelected, and toolbar and system back go to the view model. Router commands reach the
 * local navigator only while the activity is resumed.
 */
package com.fenbelia.mygfp.app.registration.validation.id

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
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
import com.fenbelia.mygfp.app.login.LoginActivity
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import kotlinx.android.synthetic.main.activity_id_registration.*
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Replace

class RegistrationIdActivity : BaseActivity(), RouterProvider {

    private lateinit var viewModel: RegistrationIdViewModel

    private val routerLocal: Router by instance()

    /**
     * Satisfies RouterProvider with the router injected into this activity.
     */
    override val router: Router
        get() = routerLocal

    companion object {
        private const val ARG_REQUEST_ID = "arg_request_id"
        private const val ARG_TOKEN = "arg_token"
        private const val ARG_IDS = "args_id"

        /**
         * The list is copied into an ArrayList because string list extras must be ArrayLists; all
         * three extras are read back when the factory is created.
         */
        fun newInstance(context: Context, requestCode: Int, token : String, list : List<String>): Intent {
            return Intent(context, RegistrationIdActivity::class.java).apply {
                putExtra(ARG_REQUEST_ID, requestCode)
                putExtra(ARG_TOKEN, token)
                putStringArrayListExtra(ARG_IDS, ArrayList(list))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_id_registration)
        viewModel =
            ViewModelProviders.of(this, factory).get(RegistrationIdViewModel::class.java)
        toolbar.title = getString(R.string.title_registration_id)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener {
            viewModel.onBackPressed()
        }

        // The controller must exist before the observer below is registered, because
        // handleViewState pushes data into it.
        controller = LoginListController(object : LoginCallback {
            override fun onItemSelected(login: String) {
                viewModel.onIdSelected(login)
            }

        })

        recyclerViewId.apply {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            adapter = controller.adapter
        }


        // Null states are dropped, and every non-null state goes to handleViewState.
        viewModel.viewStateId.observe(this, Observer {
            it?.let {
                handleViewState(it)
            }
        })
    }

    private fun handleViewState(viewState: ViewState) {
        when (viewState) {
            is StateLoading -> showProgress(true)
            is StateSuccess<*> -> {
                showProgress(false)
                // The success payload is taken as the list of logins to display, and setData
                // rebuilds the rows.
                controller.setData(viewState.data as List<String>)
            }
            is StateError ->
            {
                showProgress(false)
                // The dialog appears only when the error carries a message id, but its text is
                // fixed. OK just closes it, and Cancel sends the user to login; it cannot be
                // dismissed any other way.
                viewState.intMessage?.let {
                    AlertDialog
                        .Builder(this)
                        .setMessage(R.string.registration_id_retry)
                        .setPositiveButton(R.string.ok) { _, _ ->
                        }
                        .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                            viewModel.goToLogin()
                        }
                        .setCancelable(false)
                        .show()
                }
            }
            else -> {}
        }
    }


    /**
     * Set in onCreate, and any use before that throws.
     */
    private lateinit var controller : LoginListController

    /**
     * GONE rather than INVISIBLE, so the hidden spinner takes no space.
     */
    private fun showProgress(show : Boolean) {
        if(show)
            registration_id_progress.visibility = View.VISIBLE
        else
            registration_id_progress.visibility = View.GONE
    }



    private val navigatorHolder: NavigatorHolder by instance()

    /**
     * The navigator is attached here and detached in onPause, so router commands are applied only
     * while this screen is in front.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    private val navigator = object : Navigator {
        // Only two commands act here. A Replace to the login_screen key opens LoginActivity and
        // closes this one, and Back closes this activity; other keys and commands are ignored.
        override fun applyCommand(command: Command) {
            when (command) {
                is Replace -> when (command.screenKey) {
                    "login_screen" -> {
                        startActivity(LoginActivity.newInstance(this@RegistrationIdActivity))
                        finish()
                    }
                }
                is Back -> finish()
            }
        }
    }

    /**
     * Binds the view model factory under factoryName with silent overrides off. Missing extras
     * fall back to request code 1, an empty token and an empty list.
     */
    override fun provideOverridingModule() = Kodein.Module(allowSilentOverride = false) {
        bind<ViewModelProvider.Factory>(factoryName) with provider {
            RegistrationIdViewModelFactory(
                instance(),
                intent.getIntExtra(ARG_REQUEST_ID,1),
                intent.getStringExtra(ARG_TOKEN) ?: "",
                intent.getStringArrayListExtra(ARG_IDS) ?: listOf(),
                instance())
        }
    }

    /**
     * Tag that names the factory binding above.
     */
    override val factoryName: String get() = "registration_id_screen"


    /**
     * System back goes to the view model input instead of the default finish, so the view model
     * decides what happens.
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }
}
