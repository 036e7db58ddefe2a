/*
 * Shows the list of contact themes for a request and drives navigation through a Cicerone router.
 * The view model's view state feeds handleViewState, which sets the list controller's flags and
 * rebuilds its models. A Forward to the sub theme screen stores the tapped parent theme and opens
 * SubThemeActivity. The sub theme picked there arrives through the router's result listener, and
 * on the next onResumeFragments both themes are combined into one theme and passed to the view
 * model. The navigator is attached only between onResumeFragments and onPause.
 */
package com.fenbelia.mygfp.app.theme

import android.content.Context
import android.content.Intent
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
import com.fenbelia.mygfp.app.login.LoginActivity
import com.fenbelia.mygfp.app.theme.subtheme.SubThemeActivity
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
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.commands.Replace
import ru.terrakok.cicerone.result.ResultListener

class ThemeActivity : BaseActivity(), RouterProvider {
    private val routerLocal: Router by instance<Router>()
    private val navigatorHolder: NavigatorHolder by instance<NavigatorHolder>()
    private lateinit var controller: ThemeListController
    /**
     * Set when the navigator opens the sub theme screen, and cleared once the combined theme has
     * been sent in onResumeFragments.
     */
    private var parentTheme: ContactTheme? = null
    /**
     * Filled by the result listener and cleared in onPause, so only a result delivered after the
     * last pause is used on resume.
     */
    private var selectedSubTheme: ContactTheme? = null

    companion object {
        fun newInstance(
                context: Context,
                requestCode: Int
        ): Intent {
            val intent = Intent(context, ThemeActivity::class.java)
            intent.putExtra(ARG_REQUEST_CODE, requestCode)

            return intent
        }

        private const val ARG_REQUEST_CODE = "arg_request_code"
        private const val REQUEST_SUB_THEME = 1
    }

    private lateinit var viewModel: ThemeViewModel

    override fun provideOverridingModule(): Kodein.Module {
        return Kodein.Module {
            // Bound under this screen's factoryName tag. The request code comes from the launching
            // intent and defaults to 2 when the extra is missing.
            bind<ViewModelProvider.Factory>(tag = factoryName) with provider {
                ThemeViewModelFactory(
                        instance(),
                        intent.getIntExtra(ARG_REQUEST_CODE, 2),
                        instance()
                )
            }
        }
    }

    override val factoryName: String get() {
        return "message_theme_screen"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_type)

        viewModel = ViewModelProviders.of(this, factory).get(ThemeViewModel::class.java)

        with(toolbar) {
            title = getString(R.string.title_request_theme)
            navigationIcon = ContextCompat.getDrawable(this@ThemeActivity, R.drawable.ic_arrow_back)
            // The toolbar arrow goes through the view model, like the system back button, instead
            // of finishing here.
            setNavigationOnClickListener { viewModel.input.onBackPressed() }
        }

        val retry = View.OnClickListener { viewModel.retry() }
        // The view model also serves as the ContactThemeCallback for row taps.
        controller = ThemeListController(retry, viewModel)

        with(recyclerViewType) {
            layoutManager = LinearLayoutManager(context)

            setHasFixedSize(true)

            adapter = controller.adapter
        }

        // Receives the sub theme picked in SubThemeActivity
        routerLocal.setResultListener(REQUEST_SUB_THEME, object : ResultListener {
            override fun onResult(data: Any?) {
                // Null results and results that are not a ContactTheme are ignored, which keeps
                // any earlier selection.
                if (data != null && data is ContactTheme) {
                    selectedSubTheme = data
                }
            }
        })

        // Null states are skipped.
        viewModel.output.viewState.observe(this, Observer { it?.apply(this@ThemeActivity::handleViewState) })
    }

    private fun handleViewState(viewState: ViewState) {
        when (viewState) {
            is StateSuccess<*> -> {
                // This is an unchecked cast, so a success payload of any other type throws
                // ClassCastException.
                val themes = viewState.data as ContactThemeList
                controller.isLoading = false
                controller.error = false
                controller.themes = themes
            }
            is StateLoading -> controller.isLoading = true
            is StateError -> {
                controller.isLoading = false
                controller.error = true
                controller.intError = viewState.intMessage
            }
            else -> {}
        }
        // Every state, including unmatched ones, rebuilds the models, because setting the
        // controller's fields does not rebuild on its own.
        controller.requestModelBuild()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Router commands run only while this navigator is attached, and onPause removes it.
        navigatorHolder.setNavigator(navigator)

        // Example: tapping theme A stores A and opens the sub theme screen, and picking B there
        // sets selectedSubTheme. On return, A is sent with B as its only sub theme. Both fields
        // are then reset so the same selection is not sent twice.
        if (parentTheme != null && selectedSubTheme != null) {
            val subThemes = arrayListOf<ContactSubTheme>()
            val subTheme = ContactSubTheme(selectedSubTheme!!.themeCode, selectedSubTheme!!.themeLabel)
            subThemes += subTheme
            val theme = ContactTheme(parentTheme!!.themeCode, parentTheme!!.themeLabel,
                    subThemes)

            viewModel.onThemeSelected(theme)

            selectedSubTheme = null
            parentTheme = null
        }
    }

    override fun onPause() {
        selectedSubTheme = null
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    private val navigator = Navigator { command ->
        when (command) {
            is Back -> finish()
            is Forward -> when (command.screenKey) {
                "message_sub_theme_screen" -> {
                    // The transition data must be a ContactTheme or the cast throws. A null
                    // subThemeCodes becomes an empty list.
                    parentTheme = command.transitionData as ContactTheme
                    val subThemes = parentTheme?.subThemeCodes ?: arrayListOf()

                    startActivity(SubThemeActivity.newInstance(
                            this@ThemeActivity, REQUEST_SUB_THEME, subThemes))
                }
            }
            is Replace -> when (command.screenKey) {
                "login_screen" -> {
                    val intent = Intent(this, LoginActivity::class.java)
                    // Using CLEAR_TASK together with NEW_TASK leaves the login screen as the only
                    // activity in the task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                    finish()
                }
            }
        }
    }

    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }

    override val router: Router get() {
        return routerLocal
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the listener stops the router from keeping a callback into this destroyed
        // activity.
        routerLocal.removeResultListener(REQUEST_SUB_THEME)
    }
}
