/*
 * Hosts four tab fragments in one container and turns Cicerone router commands into fragment
 * switches, activity launches, toasts or finishing the activity. onCreate builds the view model
 * through the factory bound under factoryName, wires the bottom bar to view model calls, then
 * creates or recovers each tab fragment by tag. A tab tap goes to the view model, which calls
 * router.replaceScreen with a key, and the router passes the resulting Replace command to the
 * navigator here. The navigator is set only between onResumeFragments and onPause, so commands
 * issued while it is removed are not applied by this activity then.
 */
package com.fenbelia.mygfp.app.base

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.attachNullableFragment
import com.fenbelia.mygfp.app.common.BackButtonListener
import com.fenbelia.mygfp.app.common.BaseActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.dashboard.DashboardTabFragment
import com.fenbelia.mygfp.app.login.LoginActivity
import com.fenbelia.mygfp.app.profile.ProfileTabFragment
import com.fenbelia.mygfp.app.profile.address.EditAddressActivity
import com.fenbelia.mygfp.app.profile.contact.EditContactActivity
import com.fenbelia.mygfp.app.profile.password.EditPasswordActivity
import com.fenbelia.mygfp.app.profinder.ProFinderTabFragment
import com.fenbelia.mygfp.app.refund.RefundTabFragment
import com.fenbelia.mygfp.app.detachNullableFragment
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.roughike.bottombar.BottomBar
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.commands.Replace
import ru.terrakok.cicerone.commands.SystemMessage

class BottomNavigationActivity : BaseActivity(), RouterProvider {

    /**
     * Both are resolved through Kodein property delegation; the same Router binding is what
     * provideOverridingModule hands to the view model factory.
     */
    private val navigatorHolder: NavigatorHolder by instance<NavigatorHolder>()
    private val routerLocal: Router by instance<Router>()

    private lateinit var viewModel: BottomNavigationViewModel

    /**
     * Filled by initContainers, either with fragments the manager restored after recreation or
     * with new ones, and referenced by the Replace branches below.
     */
    private var dashboardTabFragment: DashboardTabFragment? = null
    private var profileTabFragment: ProfileTabFragment? = null
    private var refundTabFragment: RefundTabFragment? = null
    private var proFinderTabFragment: ProFinderTabFragment? = null


    /**
     * Exposes the injected router through RouterProvider.
     */
    override val router: Router get() = routerLocal

    /**
     * Translates each router command; command types or screen keys not matched below are silently
     * ignored.
     */
    private val navigator: Navigator = object : Navigator {
        override fun applyCommand(command: Command) {
            when (command) {
                is Back -> {
                    // Reached through viewModel.onBackPressed, which calls router.exit when the
                    // shown tab does not handle back itself.
                    finish()
                }
                is SystemMessage -> {
                    Toast.makeText(this@BottomNavigationActivity, command.message, Toast.LENGTH_SHORT).show()
                }

                is Forward -> {
                    // Edit screens open as separate activities on top, so the tab container and
                    // its current tab stay as they were.
                    when (command.screenKey) {

                        "edit_profile_address" -> startActivity(Intent(this@BottomNavigationActivity, EditAddressActivity::class.java))
                        "edit_profile_contact" -> startActivity(Intent(this@BottomNavigationActivity, EditContactActivity::class.java))
                        "edit_profile_password" -> startActivity(Intent(this@BottomNavigationActivity, EditPasswordActivity::class.java))
                    }
                }

                // Tabs stay in the container; switching detaches the others and attaches the selected one
                is Replace -> {
                    with(supportFragmentManager) {
                        // commitNow applies each switch synchronously, so the newly attached tab
                        // is in place before the next command or back press is handled.
                        when (command.screenKey) {

                            "profile_tab_screen" -> beginTransaction()
                                .detachNullableFragment(refundTabFragment)
                                .detachNullableFragment(refundTabFragment)
                                .detachNullableFragment(dashboardTabFragment)
                                .detachNullableFragment(proFinderTabFragment)
                                .attachNullableFragment(profileTabFragment)
                                .commitNow()

                            "refund_tab_screen" -> beginTransaction()
                                .detachNullableFragment(profileTabFragment)
                                .detachNullableFragment(dashboardTabFragment)
                                .detachNullableFragment(proFinderTabFragment)
                                .attachNullableFragment(refundTabFragment)
                                .commitNow()

                            "dashboard_tab_screen" -> beginTransaction()
                                .detachNullableFragment(profileTabFragment)
                                .detachNullableFragment(refundTabFragment)
                                .detachNullableFragment(proFinderTabFragment)
                                .attachNullableFragment(dashboardTabFragment)
                                .commitNow()

                            "login_screen" -> {
                                // finish follows startActivity so back from the login screen
                                // cannot return to the tabs.
                                startActivity(Intent(this@BottomNavigationActivity, LoginActivity::class.java))
                                finish()
                            }

                            "pro_finder_tab_screen" -> beginTransaction()
                                .detachNullableFragment(profileTabFragment)
                                .detachNullableFragment(refundTabFragment)
                                .detachNullableFragment(dashboardTabFragment)
                                .attachNullableFragment(proFinderTabFragment)
                                .commitNow()
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds the ViewModelProvider.Factory under factoryName, built around the Router from Kodein;
     * onCreate hands the resulting factory to ViewModelProviders.
     */
    override fun provideOverridingModule(): Kodein.Module {
        return Kodein.Module {
            bind<ViewModelProvider.Factory>(factoryName) with provider {
                BottomNavigationViewModelFactory(router = instance())
            }
        }
    }

    override val factoryName: String get() = "bottom_screen"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bottom_navigation)
        // The view model is scoped to this activity, so it survives configuration changes and
        // keeps calling the same router.
        viewModel = ViewModelProviders.of(this, factory).get(BottomNavigationViewModel::class.java)

        initViews()
        initContainers()
    }

    private fun initViews() {
        // Each tab id maps to a view model call whose screen key equals a fragment tag used in
        // initContainers; ids not listed do nothing.
        findViewById<BottomBar>(R.id.bottomBar).setOnTabSelectListener { tabId ->
            when (tabId) {
                R.id.tab_profile -> viewModel.onProfileSelected()
                R.id.tab_refund -> viewModel.onRefundSelected()
                R.id.tab_dashboard -> viewModel.onDashboardSelected()
                R.id.tab_pro_finder -> viewModel.onProFinderSelected()
            }
        }
    }

    /**
     * The tags used here must equal the Replace screen keys, since the navigator switches tabs
     * only through these four references.
     */
    private fun initContainers() {
        supportFragmentManager.apply {

            // After recreation the manager restores tagged fragments, so looking them up first
            // avoids adding a second copy to the container.
            dashboardTabFragment = findFragmentByTag("dashboard_tab_screen") as DashboardTabFragment?

            if (dashboardTabFragment == null) {
                val fragment = DashboardTabFragment.newInstance("dashboard_tab_screen")
                // Added and detached in one transaction so no tab shows until a Replace attaches
                // it; commitNow makes it findable by tag immediately.
                beginTransaction()
                    .add(fr.gan.gansante.R.id.container, fragment, "dashboard_tab_screen")
                    .detach(fragment)
                    .commitNow()
                dashboardTabFragment = fragment
            }

            profileTabFragment = findFragmentByTag("profile_tab_screen") as ProfileTabFragment?

            if (profileTabFragment == null) {
                val fragment = ProfileTabFragment.newInstance("profile_tab_screen")
                beginTransaction()
                    .add(fr.gan.gansante.R.id.container, fragment, "profile_tab_screen")
                    .detach(fragment)
                    .commitNow()
                profileTabFragment = fragment
            }

            refundTabFragment = findFragmentByTag("refund_tab_screen") as RefundTabFragment?

            if (refundTabFragment == null) {
                val fragment = RefundTabFragment.newInstance("refund_tab_screen")
                beginTransaction()
                    .add(fr.gan.gansante.R.id.container, fragment, "refund_tab_screen")
                    .detach(fragment)
                    .commitNow()
                refundTabFragment = fragment
            }

            proFinderTabFragment = findFragmentByTag("pro_finder_tab_screen") as ProFinderTabFragment?

            if (proFinderTabFragment == null) {
                val fragment = ProFinderTabFragment.newInstance("pro_finder_tab_screen")
                beginTransaction()
                    .add(fr.gan.gansante.R.id.container, fragment, "pro_finder_tab_screen")
                    .detach(fragment)
                    .commitNow()
                proFinderTabFragment = fragment
            }
        }
    }

    override fun onBackPressed() {
        // Only the attached tab is found in the container; if it implements BackButtonListener and
        // returns true it consumed the press, otherwise the router exits and the Back command
        // finishes this activity.
        val fragment = supportFragmentManager.findFragmentById(fr.gan.gansante.R.id.container)
        if (fragment != null
            && fragment is BackButtonListener
            && fragment.onBackPressed()
        ) {
            return
        } else {
            viewModel.onBackPressed()
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Set in onResumeFragments rather than onResume so the hosted fragments have resumed
        // before commands arrive.
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        // Removed before super.onPause so no command touches fragments or starts activities while
        // the activity is pausing.
        navigatorHolder.removeNavigator()
        super.onPause()
    }
}
