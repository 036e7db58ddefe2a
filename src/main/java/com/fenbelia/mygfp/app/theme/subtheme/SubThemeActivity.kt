/*
 * Shows a list of sub-themes that arrive through the launching Intent. The screen is driven by
 * SubThemeViewModel and rendered by ThemeListController. newInstance packs the request code and
 * the sub-themes, converted to ContactTheme, into the Intent's extras. The Kodein override module
 * reads those extras back to build SubThemeViewModelFactory, which onCreate uses to obtain the
 * view model. Router commands reach the local navigator only between onResumeFragments and
 * onPause.
 */
package com.fenbelia.mygfp.app.theme.subtheme

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateSuccess
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.login.LoginActivity
import com.fenbelia.mygfp.app.theme.ThemeListController
import com.fenbelia.mygfp.data.model.contact.ContactSubTheme
import com.fenbelia.mygfp.data.model.contact.ContactTheme
import com.fenbelia.mygfp.data.model.contact.ContactThemeList
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import kotlinx.android.synthetic.main.activity_type.*
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Replace

class SubThemeActivity : BaseActivity(), RouterProvider {

    private lateinit var  controller: ThemeListController
    private lateinit var  viewModel: SubThemeViewModel
    private val routerLocal: Router by instance()
    private val navigatorHolder: NavigatorHolder by instance()

    override fun provideOverridingModule() = Kodein.Module {

        // The binding is tagged with factoryName, the same key this activity returns further down.
        bind<ViewModelProvider.Factory>(tag = factoryName) with provider {
            val router = instance<Router>()
            // Falls back to 1 when the Intent carries no request code.
            val requestCode = intent.getIntExtra(ARG_REQUEST_CODE, 1)
            // A missing extra becomes an empty list rather than null. The type read here,
            // ContactTheme, matches what newInstance stores.
            val contactSubTheme = intent.getParcelableArrayListExtra<ContactTheme>(ARG_CONTACT_SUB_THEMES)
                    ?: listOf()
            SubThemeViewModelFactory(router, requestCode, contactSubTheme)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_type)
        // ViewModelProviders keeps one instance per activity scope, so the view model survives
        // configuration changes.
        viewModel = ViewModelProviders.of(this, factory).get(SubThemeViewModel::class.java)
        toolbar.title = getString(R.string.title_request_theme)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener {
            viewModel.onBackPressed()
        }

        controller = ThemeListController(View.OnClickListener { }, viewModel)

        recyclerViewType.apply {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            adapter = controller.adapter
        }

        // A LiveData observer can receive null, so only non-null states are handled.
        viewModel.viewState.observe(this, Observer {
            if (it != null) {
                handleviewState(it)
            }
        })

    }

    private fun handleviewState(viewState: ViewState) {
        when (viewState) {
            is StateSuccess<*> -> {
                // This assumes success data is a ContactThemeList. Any other type throws
                // ClassCastException. States other than success are ignored.
                val data = viewState.data as ContactThemeList
                controller.isLoading = false
                controller.themes = data
                // The fields are set before the rebuild so that the new models reflect the loaded
                // data.
                controller.requestModelBuild()
            }
            else -> {}
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Cicerone holds commands while no navigator is attached and runs them once one is set
        // here.
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    /**
     * Only Back and a Replace to "login_screen" have an effect. Any other command or screen key is
     * ignored.
     */
    private val navigator = Navigator { command ->
        when (command) {
            is Back -> finish()
            is Replace -> {
                when (command.screenKey) {
                    "login_screen" -> {
                        val intent = Intent(this, LoginActivity::class.java)
                        // CLEAR_TASK together with NEW_TASK empties the back stack, so login
                        // becomes the only activity left in the task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * The system back button goes through the router, like the toolbar arrow, so the navigator's
     * Back branch finishes the activity.
     */
    override fun onBackPressed() {
        viewModel.router.exit()
    }

    override val router: Router get() {
        return routerLocal
    }

    /**
     * This string is both the Kodein binding tag and the screen key that ThemeViewModel navigates
     * to for sub-themes.
     */
    override val factoryName: String get() {
        return "message_sub_theme_screen"
    }

    companion object {
        private const val ARG_REQUEST_CODE = "arg_request_code"
        private const val ARG_CONTACT_SUB_THEMES = "arg_contact_sub_theme"

        /**
         * Each ContactSubTheme is copied into a ContactTheme, with its code and label, so that two
         * sub-themes become a list of two ContactTheme values in the extras.
         */
        fun newInstance(context: Context, requestCode: Int, subThemesList: List<ContactSubTheme>): Intent {
            val intent = Intent(context, SubThemeActivity::class.java)
            intent.putExtra(ARG_REQUEST_CODE, requestCode)
            intent.putParcelableArrayListExtra(ARG_CONTACT_SUB_THEMES,
                    ArrayList(subThemesList.map { subTheme ->
                        ContactTheme(themeCode = subTheme.subThemeCode, themeLabel = subTheme.subThemeLabel)
                    }))
            return intent
        }
    }
}
