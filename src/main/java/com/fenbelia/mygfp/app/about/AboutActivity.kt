/*
 * Shows the about screen, with a toolbar offering back and disconnect, and two buttons that open
 * the legal terms and the privacy policy. User actions go to InfoViewModel's input, which issues
 * Cicerone router commands. The private navigator turns those commands into finishing, opening a
 * Custom Tab or switching to login. It is attached only between onResumeFragments and onPause, and
 * a loading state swaps the disconnect item for a progress view.
 */
package com.fenbelia.mygfp.app.about

import android.net.Uri
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.StateLoading
import com.fenbelia.mygfp.app.ViewState
import com.fenbelia.mygfp.app.common.BaseActivity
import com.fenbelia.mygfp.app.login.LoginActivity
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.jakewharton.rxbinding2.view.clicks
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.activity_about.*

import androidx.lifecycle.ViewModelProvider
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.commands.Replace

class AboutActivity : BaseActivity() {

    private lateinit var viewModel: InfoViewModel
    private val navigatorHolder: NavigatorHolder by instance()

    /**
     * Binds the view model factory under the factoryName tag, filling its router and user use case
     * from the container.
     */
    override fun provideOverridingModule(): Kodein.Module = Kodein.Module(allowSilentOverride = false) {
        bind<ViewModelProvider.Factory>(factoryName) with provider { AboutViewModelFactory(instance(), instance()) }
    }

    override val factoryName: String get() = "info_screen"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        // ViewModelProviders keeps the view model across configuration changes, so the factory is
        // used only when no instance exists yet.
        viewModel = ViewModelProviders.of(this, factory).get(InfoViewModel::class.java)
        toolbar.title = getString(R.string.title_about)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener { viewModel.input.onBackPressed() }
        toolbar.menu.clear()
        toolbar.inflateMenu(R.menu.menu_disconnect)
        // Every item click returns true, so the menu treats it as handled even when it is not the
        // disconnect item.
        toolbar.setOnMenuItemClickListener { item ->
            when (item?.itemId) {
                R.id.menu_disconnect -> showPopUpLogout()
            }
            true
        }

        // AutoDispose ties each click subscription to scopeProvider.
        legal_term_button.clicks().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe { viewModel.input.goToLegalTerms() }
        privacy_policy_button.clicks().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe { viewModel.input.goToPrivacyPolicy() }

        viewModel.viewState.observe(this, Observer<ViewState> { viewState ->
            when (viewState) {
                StateLoading -> showMenuProgressBar()
                else -> {}
            }
        })
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Router commands are applied here only while this navigator is set, so navigation stays
        // tied to the resumed screen.
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    /**
     * The back press goes to the view model instead of super, so closing goes through the router.
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }

    private val navigator = object : Navigator {
        override fun applyCommand(command: Command) {
            // Forward keys other than the two below, Replace keys other than login_screen and any
            // other command type are ignored.
            when (command) {
                is Back -> finish()
                is Forward -> when (command.screenKey) {
                    "legal_screen" -> {
                        val builder = CustomTabsIntent.Builder()
                        builder.setToolbarColor(ContextCompat.getColor(this@AboutActivity, R.color.colorAccent))
                        builder.setShowTitle(true)
                        val customTabsIntent = builder.build()
                        // The URL is the legal terms resource followed directly by the CMS_ID
                        // resource, with no separator.
                        customTabsIntent.launchUrl(this@AboutActivity, Uri.parse("${getString(R.string.login_legal_terms_url)}${getString(R.string.CMS_ID)}"))
                    }
                    "privacy_policy_screen" -> {
                        val builder = CustomTabsIntent.Builder()
                        builder.setToolbarColor(ContextCompat.getColor(this@AboutActivity, R.color.colorAccent))
                        builder.setShowTitle(true)
                        val customTabsIntent = builder.build()
                        customTabsIntent.launchUrl(this@AboutActivity, Uri.parse("${getString(R.string.about_privacy_policy_url)}${getString(R.string.CMS_ID)}"))
                    }
                }
                is Replace -> if (command.screenKey == "login_screen") {
                    // Login starts before this activity finishes, so the about screen is not left
                    // in the back stack.
                    startActivity(LoginActivity.newInstance(this@AboutActivity))
                    finish()
                }
            }
        }
    }

    private fun showPopUpLogout() {
        AlertDialog.Builder(this).setMessage(R.string.alert_disconnect_message)
            .setPositiveButton(R.string.yes) { _, _ -> viewModel.disconnect() }.setNegativeButton(R.string.cancel, null).show()
    }

    private fun showMenuProgressBar() {
        (toolbar.menu.findItem(R.id.menu_disconnect)).setActionView(R.layout.action_bar_progress)
    }
}
